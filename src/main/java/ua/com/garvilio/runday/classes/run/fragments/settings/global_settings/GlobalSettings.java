/*
 * Keeps an in-memory `SettingModel` that is loaded from the local database when the object is
 * built. Every setter changes that model and then writes the whole model back through
 * `SettingsDBController`. When the object was built with a `RunActivity`, each save also sends an
 * update to the server through `SettingPresenter`, using the token read from
 * `SharedPreferenceSet`. When it was built from a plain `Context`, `activity` stays `null` and
 * saves are local only.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.global_settings;

import android.content.Context;
import android.util.Log;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.RunActivity;
import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.DimensionSpeedModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.presenter.SettingPresenter;
import ua.com.garvilio.runday.classes.run.fragments.settings.service.SettingService;

public class GlobalSettings {

    private RunActivity activity;
    private SettingsDBController settingsDBController;
    /**
     * Replaced at construction by the copy read from the database. The getters answer from this
     * copy and do not query the database again.
     */
    private SettingModel settingModel;

    public GlobalSettings(RunActivity activity) {
        this.activity = activity;
        settingsDBController = new SettingsDBController(activity.getApplicationContext());
        settingModel = new SettingModel();
        initSettingsFromDB();
    }

    /**
     * Leaves `activity` `null`, so `saveSettings` skips the server update.
     */
    public GlobalSettings(Context context) {
        settingsDBController = new SettingsDBController(context);
        settingModel = new SettingModel();
        initSettingsFromDB();
    }

    public boolean isReminder_training() {
        return settingModel.isReminder_training();
    }

    public boolean isAudio_tips() {
        return settingModel.isAudio_tips();
    }

    public boolean isNetworks() {
        return settingModel.isNetworks();
    }


    public void setNetworks(boolean networks) {
        settingModel.setNetworks(networks);
        saveSettings();
    }

    public void setReminder_training(boolean reminder_training) {
        settingModel.setReminder_training(reminder_training);
        saveSettings();
    }

    public void setAudio_tips(boolean audio_tips) {
        settingModel.setAudio_tips(audio_tips);
        saveSettings();
    }

    /**
     * Changes the existing `DimensionSpeedModel` in place, and all three flags must be passed.
     * Nothing makes them exclusive; if several are `true`, `getSelectedSpeedDimension` reports the
     * first in the order `meter_sec`, `meter_min`, `km_hour`.
     */
    public void setSpeedDimensionModel(boolean meter_sec, boolean meter_min, boolean km_hour) {
        DimensionSpeedModel dimensionSpeedModel = settingModel.getDimensionSpeedModel();
        dimensionSpeedModel.setMeter_sec(meter_sec);
        dimensionSpeedModel.setMeter_min(meter_min);
        dimensionSpeedModel.setKm_hour(km_hour);
        settingModel.setDimensionSpeedModel(dimensionSpeedModel);
        saveSettings();
    }

    private void initSettingsFromDB() {
        settingModel = settingsDBController.getSettings();
    }

    /**
     * Stores locally and, from the settings page, on the server too, which every start pulls from.
     */
    private void saveSettings() {
        // The local table is rewritten before the server request is built.
        settingsDBController.saveSetting(settingModel);
        // `null` only when the object was built through the `Context` constructor.
        if (activity != null) {
            new SettingPresenter(new SettingService(activity.getString(R.string.server)), activity)
                    .updateSettings(new SharedPreferenceSet(activity).getTokenFromSP());
        }
        Log.d("setting1", "init settings fromdb " + settingModel.isReminder_training());

    }

}

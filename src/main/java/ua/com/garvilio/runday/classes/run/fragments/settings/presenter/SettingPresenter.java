/*
 * Keeps the local settings store in step with the server. getSettings asks the server for its
 * stored settings, and updateSettings sends the local ones up. Both read the reply body into a
 * string and pass it to parseSettingsJson. That method rewrites the local settings from the reply,
 * then schedules or cancels the training reminder alarm. Network failures are ignored in both
 * calls, so local settings stay as they were.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.presenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.main.utils.DialogUtils;
import ua.com.garvilio.runday.classes.run.fragments.settings.dao.SettingsDBController;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.DimensionSpeedModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.model.SettingModel;
import ua.com.garvilio.runday.classes.run.fragments.settings.service.SettingService;
import ua.com.garvilio.runday.classes.run.fragments.timetable.alarm.ReminderAlarmManager;
import ua.com.garvilio.runday.receivers.ReminderReceiver;

public class SettingPresenter {
    private SettingService settingService;
    private Context context;
    private String server;
    private SettingModel settingModel;
    private SettingsDBController settingsDBController;

    public SettingPresenter(SettingService settingService, Context context) {
        this.settingService = settingService;
        this.context = context;
        server = context.getString(R.string.server);
        settingsDBController = new SettingsDBController(context);
    }

    /**
     * Returns at once; the local store and the alarm change only when the reply arrives.
     */
    public void getSettings(String token) {
        settingService.getApi().getSettings(token, new Callback<Response>() {
            @Override
            public void success(Response responseAPI, Response response) {
                BufferedReader reader;
                StringBuilder stringBuilder = new StringBuilder();


                try {
                    reader = new BufferedReader(new InputStreamReader((responseAPI.getBody().in())));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                    Log.d("setting1", "response in getSettings: "+stringBuilder.toString());
                    parseSettingsJson(stringBuilder.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request has no effect: no message and no local change.
            @Override
            public void failure(RetrofitError error) {

            }

        });
    }

    /**
     * Each boolean goes out as 1 or 0; for example, reminder on and audio tips off sends
     * reminder_training=1 and audio_tips=0.
     */
    public void updateSettings(String token) {
        Log.d("setting1", "in update setting");
        // Overwrites the field with a fresh snapshot from the database on each call.
        settingModel = settingsDBController.getSettings();
        settingService.getApi().updateSettings(token,
                settingModel.isNetworks() ? 1 : 0,
                settingModel.isReminder_training() ? 1 : 0,
                settingModel.isAudio_tips() ? 1 : 0,
                settingModel.getDimensionSpeedModel().isMeter_sec() ? 1 : 0,
                settingModel.getDimensionSpeedModel().isMeter_min() ? 1 : 0,
                settingModel.getDimensionSpeedModel().isKm_hour() ? 1 : 0,
                new Callback<Response>() {
                    @Override
                    public void success(Response responseAPI, Response response) {
                        BufferedReader reader;
                        StringBuilder stringBuilder = new StringBuilder();

                        try {
                            reader = new BufferedReader(new InputStreamReader((responseAPI.getBody().in())));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                stringBuilder.append(line);
                            }
                            // The reply is parsed like a getSettings reply, so the local store
                            // ends up holding what the server returns.
                            parseSettingsJson(stringBuilder.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
                });
    }

    /**
     * Only a "success" status with a full settings object changes local state; an "error" status
     * shows the server's message, and any other status does nothing.
     */
    private void parseSettingsJson(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr.toString());
            if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                JSONObject settingObject = jsonObject.getJSONObject("settings");
                SettingModel settingModel = new SettingModel();
                DimensionSpeedModel dsModel = new DimensionSpeedModel();

                // Any positive int counts as on: 1 or 2 gives true, while 0 or -1 gives false.
                settingModel.setNetworks(settingObject.getInt("networks") > 0 ? true : false);
                settingModel.setReminder_training(settingObject.getInt("training_reminder") > 0 ? true : false);
                settingModel.setAudio_tips(settingObject.getInt("audio_tips") > 0 ? true : false);

                dsModel.setMeter_sec(settingObject.getInt("meter_sec") > 0 ? true : false);
                dsModel.setMeter_min(settingObject.getInt("meter_min") > 0 ? true : false);
                dsModel.setKm_hour(settingObject.getInt("km_hour") > 0 ? true : false);
                settingModel.setDimensionSpeedModel(dsModel);
                // Saved only after all six keys are read, so a missing key throws before anything
                // is written or the alarm is touched.
                settingsDBController.saveSetting(settingModel);

                //        schedule or cancel the training reminder alarm
                if (settingModel.isReminder_training()) {
                    new ReminderAlarmManager(context).setOnetimeTimer();
                } else {
                    Intent intent = new Intent(context, ReminderReceiver.class);
                    // AlarmManager.cancel removes only alarms whose PendingIntent matches this
                    // receiver intent and request code.
                    PendingIntent sender = PendingIntent.getBroadcast(context, 12345, intent, 0);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(sender);
                }
            } else if (jsonObject.getString("status").equalsIgnoreCase("error")) {
                // The server's own message is shown with the long toast duration.
                DialogUtils.createToast(context, jsonObject.getString("message"), Toast.LENGTH_LONG);
            }

        } catch (JSONException e) {
            // A JSON error is only logged, and the local settings and alarm stay unchanged.
            e.printStackTrace();
            Log.d("setting1", "error:" + e.getMessage());
        }
    }

}

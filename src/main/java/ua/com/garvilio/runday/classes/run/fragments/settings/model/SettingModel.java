/*
 * Holds the three on/off settings and the speed-unit flags; `SettingsDBController` and
 * `GlobalSettings` pass it between the database and their callers.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.model;

public class SettingModel {
    private boolean networks, reminder_training, audio_tips;
    /**
     * Filled with a fresh `DimensionSpeedModel` by the constructor, so callers can use it without
     * a `null` check unless `setDimensionSpeedModel(null)` is called.
     */
    private DimensionSpeedModel dimensionSpeedModel;

    /**
     * Every flag starts `false`, which is also what a read from an empty table returns.
     */
    public SettingModel() {
        this.dimensionSpeedModel = new DimensionSpeedModel();
    }

    public boolean isNetworks() {
        return networks;
    }

    public void setNetworks(boolean networks) {
        this.networks = networks;
    }

    public boolean isReminder_training() {
        return reminder_training;
    }

    public void setReminder_training(boolean reminder_training) {
        this.reminder_training = reminder_training;
    }

    public boolean isAudio_tips() {
        return audio_tips;
    }

    public void setAudio_tips(boolean audio_tips) {
        this.audio_tips = audio_tips;
    }

    public DimensionSpeedModel getDimensionSpeedModel() {
        return dimensionSpeedModel;
    }

    public void setDimensionSpeedModel(DimensionSpeedModel dimensionSpeedModel) {
        this.dimensionSpeedModel = dimensionSpeedModel;
    }
}

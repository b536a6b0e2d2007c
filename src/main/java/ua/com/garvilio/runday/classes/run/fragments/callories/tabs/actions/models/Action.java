package ua.com.garvilio.runday.classes.run.fragments.callories.tabs.actions.models;

public class Action {
    private String activity;
    /** Kilocalories per kilogram of body weight per minute. */
    private double calories_for_minute;
    /**
     * Seek bar step and limit in minutes. SeekBarSetup reads them from a new Action, so the
     * defaults must be set and the interval must not be 0.
     */
    private int interval = 5;
    private int max = 120;
    /** Chosen minutes; 0 means none. */
    private int duration;
    /** Saved x of the seek bar label. */
    private int thumb_setx_position;

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public double getCalories_for_minute() {
        return calories_for_minute;
    }

    public void setCalories_for_minute(double calories_for_minute) {
        this.calories_for_minute = calories_for_minute;
    }

    public int getInterval() {
        return interval;
    }

    public int getMax() {
        return max;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getThumb_setx_position() {
        return thumb_setx_position;
    }

    public void setThumb_setx_position(int thumb_setx_position) {
        this.thumb_setx_position = thumb_setx_position;
    }
}

/*
 * Holds three independent speed-unit flags; which one counts as selected is decided by the order
 * in which callers check them.
 */
package ua.com.garvilio.runday.classes.run.fragments.settings.model;

public class DimensionSpeedModel {
    private boolean meter_sec;
    private boolean meter_min;
    private boolean km_hour;

    public boolean isMeter_sec() {
        return meter_sec;
    }

    public void setMeter_sec(boolean meter_sec) {
        this.meter_sec = meter_sec;
    }

    public boolean isMeter_min() {
        return meter_min;
    }

    public void setMeter_min(boolean meter_min) {
        this.meter_min = meter_min;
    }

    public boolean isKm_hour() {
        return km_hour;
    }

    public void setKm_hour(boolean km_hour) {
        this.km_hour = km_hour;
    }
}

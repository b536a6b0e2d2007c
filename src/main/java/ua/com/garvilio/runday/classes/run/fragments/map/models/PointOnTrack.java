package ua.com.garvilio.runday.classes.run.fragments.map.models;

import android.location.Location;

/**
 * One segment of a track, from start to end, with the run time so far and the speed in m/s.
 */
public class PointOnTrack {
    private Location start;
    private Location end;
    private long timeInSec;
    private float speed;

    public Location getStart() {
        return start;
    }

    public void setStart(Location start) {
        this.start = start;
    }

    public Location getEnd() {
        return end;
    }

    public void setEnd(Location end) {
        this.end = end;
    }

    public void setTimeInSec(long timeInSec) {
        this.timeInSec = timeInSec;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}

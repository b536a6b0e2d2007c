/*
 * Plain record of one run, made of getter and setter pairs with no checks. Callers alone keep the
 * units and ranges named in the class comment. dayOfMonth and month are separate fields, not
 * parsed from date, so a caller that changes date must set them too to keep them in step.
 */
package ua.com.garvilio.runday.classes.run.activities.models;

/**
 * One run: distance in metres, duration in seconds, speed in m/s, date "yyyy-MM-dd HH:mm:ss" and
 * month 1-12.
 */
public class TrackActivityModel {
    private int id;
    private int distance;
    private long duration;
    /**
     * The speed is stored, not computed. For example, 5,000 m in 1,500 s is about 3.33 m/s.
     */
    private float average_speed;
    private String date;
    private int dayOfMonth;
    /**
     * Months run 1 to 12, unlike java.util.Calendar's 0-based MONTH, so 1 must be added when
     * filling this from a Calendar.
     */
    private int month;
    /**
     * The weather is free text; nothing here restricts its values.
     */
    private String weather;
    private String city;
    private String country;
    /**
     * A new track defaults to false, so it counts as unsynchronized until set.
     */
    private boolean is_synchronized;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getAverage_speed() {
        return average_speed;
    }

    public void setAverage_speed(float average_speed) {
        this.average_speed = average_speed;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** True once the server has the track. */
    public boolean is_synchronized() {
        return is_synchronized;
    }

    public void setIs_synchronized(boolean is_synchronized) {
        this.is_synchronized = is_synchronized;
    }
}

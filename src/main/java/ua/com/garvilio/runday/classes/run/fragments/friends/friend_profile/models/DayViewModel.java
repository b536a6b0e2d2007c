package ua.com.garvilio.runday.classes.run.fragments.friends.friend_profile.models;

/**
 * One day of a friend's week. All fields stay null on padding days.
 */
public class DayViewModel {
    /** "yyyy-MM-dd HH:mm:ss". */
    private String create_at;
    /** Metres, as text. */
    private String distance;
    private String weather;

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}

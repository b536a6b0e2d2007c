package ua.com.garvilio.runday.classes.run.fragments.weather.models;

import android.graphics.drawable.Drawable;

/**
 * The weather of one run day; month is 1-12. An empty model (day 0) is a padding cell.
 */
public class WeatherModel {
    private String weather;
    private int dayOfMonth;
    private int month;
    private Drawable image;

    public void setWeather(String weather) {
        this.weather = weather;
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

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}

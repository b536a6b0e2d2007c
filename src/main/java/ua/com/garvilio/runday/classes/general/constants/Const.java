/*
 * Holds keys and identifiers for a weather service, a Facebook app and Flurry as private string
 * constants, each read through its own static getter. Every value is fixed in the class, and
 * nothing here loads them from configuration at run time.
 */
package ua.com.garvilio.runday.classes.general.constants;

public class Const {
    private static final String WEATHER_API_KEY = "YOUR_WEATHER_API_KEY";
    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String FACEBOOK_APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
    private static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

    public static String getWeatherApiKey() {
        return WEATHER_API_KEY;
    }

    public static String getFacebookAppId() {
        return FACEBOOK_APP_ID;
    }

    public static String getFacebookAppSecret() {
        return FACEBOOK_APP_SECRET;
    }

    public static String getFlurryKey() {
        return FLURRY_KEY;
    }
}

package ua.com.garvilio.runday.classes.run.fragments.weather.service;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit client for the current weather endpoint. Requests go to SERVER_URL + "/weather" with
 * the place ("city,country") as q and the API key as appid.
 */
public class WeatherService {

    private static final String SERVER_URL = "http://api.openweathermap.org/data/2.5";
    private WeatherApi weatherApi;

    public interface WeatherApi {
        @GET("/weather")
        void getWeather(@Query("q") String location,
                        @Query("appid") String apiKey,
                        Callback<Response> result);
    }

    public WeatherService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(SERVER_URL)
                .build();
        weatherApi = restAdapter.create(WeatherApi.class);
    }

    public WeatherApi getApi() {
        return weatherApi;
    }
}

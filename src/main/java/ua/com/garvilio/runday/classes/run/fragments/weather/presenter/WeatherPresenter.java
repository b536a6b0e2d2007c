package ua.com.garvilio.runday.classes.run.fragments.weather.presenter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.run.fragments.weather.service.WeatherService;

/**
 * Asks the weather service about a place and keeps its condition group, weather[0].main in lower
 * case (clear, clouds, rain, snow or mist), in Variables.weather for the runs recorded next.
 */
public class WeatherPresenter {
    WeatherService weatherService;

    public WeatherPresenter(WeatherService weatherService) {
        this.weatherService = weatherService;
    }

    /**
     * Asynchronous. A failed request or an unreadable reply leaves Variables.weather as it was.
     */
    public void getWeatherData(String location, String apiKey) {
        weatherService.getApi().getWeather(location, apiKey, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject weather = new JSONObject(sb.toString()).getJSONArray("weather").getJSONObject(0);
                    Variables.weather = weather.getString("main").toLowerCase();
                } catch (IOException | JSONException e) {
                    Log.d("weather", "weather not read: " + e);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
}

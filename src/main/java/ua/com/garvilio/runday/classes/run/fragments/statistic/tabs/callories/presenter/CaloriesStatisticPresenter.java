package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.presenter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesService;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view.CaloriesStatisticFragment;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view.view_model.CaloriesViewModel;

/**
 * Loads the calories spent on each of the last seven days, oldest first, and draws them.
 */
public class CaloriesStatisticPresenter {
    private CaloriesStatisticFragment fragment;

    public CaloriesStatisticPresenter(CaloriesStatisticFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The chart is drawn in every case: with seven empty days when the request or the reply fails.
     */
    public void getCaloriesStatistic() {
        String token = new SharedPreferenceSet(fragment.getActivity()).getTokenFromSP();
        new CaloriesService().getApi().getCaloriesStatistics(token, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                List<CaloriesViewModel> days = null;
                StringBuilder sb = new StringBuilder();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(result.getBody().in()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    if (json.getString("status").equalsIgnoreCase("success")) {
                        JSONArray array = json.getJSONArray("days");
                        days = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject day = array.getJSONObject(i);
                            days.add(new CaloriesViewModel(day.getInt("calories_is_spent"), day.getInt("month"), day.getInt("day")));
                        }
                    }
                } catch (IOException | JSONException e) {
                    days = null;
                    Log.d("calories", "statistic not read: " + e);
                }
                fragment.createColumnChart(days);
            }

            @Override
            public void failure(RetrofitError error) {
                fragment.createColumnChart(null);
            }
        });
    }
}

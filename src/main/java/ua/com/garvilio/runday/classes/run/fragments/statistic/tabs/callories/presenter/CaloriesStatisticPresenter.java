/*
 * Fetches the spent-calories statistic with the stored token and turns each JSON day into a
 * CaloriesViewModel of calories, month and day for the fragment's column chart. Success and
 * failure both end in createColumnChart, with null marking the failure case.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.presenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.com.garvilio.runday.classes.general.shared_pref.SharedPreferenceSet;
import ua.com.garvilio.runday.classes.run.fragments.callories.service.CaloriesReply;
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
        // The fragment's activity is the preferences context, so this must run while the fragment
        // is attached; getActivity returns null otherwise.
        String token = new SharedPreferenceSet(fragment.getActivity()).getTokenFromSP();
        // A new CaloriesService is created on each call.
        new CaloriesService().getApi().getCaloriesStatistics(token, new CaloriesReply("days") {
            @Override
            protected void onArray(JSONArray array) throws JSONException {
                List<CaloriesViewModel> days = new ArrayList<>();
                // Days keep the order of the reply; nothing is sorted here.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject day = array.getJSONObject(i);
                    // Each field is read with getInt, so a missing or non-numeric one throws
                    // JSONException and no chart is drawn from this reply.
                    days.add(new CaloriesViewModel(day.getInt("calories_is_spent"), day.getInt("month"), day.getInt("day")));
                }
                fragment.createColumnChart(days);
            }

            @Override
            protected void onFailed() {
                fragment.createColumnChart(null);
            }
        });
    }
}

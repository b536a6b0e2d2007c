/*
 * Shows the distances of the last seven runs as a bar chart on the statistics screen. When
 * Variables.is_track_loaded is false, view creation asks ActivitiesService for tracks and the
 * chart is drawn later from showActivitiesFromService; otherwise the chart is built at once from
 * the local database. The callback stores the fetched list through ActivitiesDB, refreshes the
 * linked WeatherFragment if it is attached, then builds the chart. Chart building reads seven
 * distances from DistancesDB and derives both the x-axis labels and the bar entries from that one
 * list, so both builders must run after the distances field is set.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.distance.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.constants.Variables;
import ua.com.garvilio.runday.classes.main.utils.ChartCustomUtil;
import ua.com.garvilio.runday.classes.run.activities.dao.ActivitiesDB;
import ua.com.garvilio.runday.classes.run.activities.models.TrackActivityModel;
import ua.com.garvilio.runday.classes.run.activities.services.ActivitiesService;
import ua.com.garvilio.runday.classes.run.fragments.actions.callback.IOnGetActivitiesFromService;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.distance.dao.DistancesDB;
import ua.com.garvilio.runday.classes.run.fragments.statistic.utils.DistanceValueFormatter;
import ua.com.garvilio.runday.classes.run.fragments.weather.WeatherFragment;

public class DistanceFragment extends Fragment implements IOnGetActivitiesFromService {

    private Context context;
    private View rootView;
    private LinearLayout root_layout;
    private BarChart chart;
    private String [] months;
    /**
     * Seven values from DistancesDB.getDistances, oldest first; both chart builders read this
     * list.
     */
    private List<Integer> distances;
    private WeatherFragment weatherFragment;

    private IOnGetActivitiesFromService callback;

    public static DistanceFragment newInstance() {
        return new DistanceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // The fragment is its own listener, so the service result comes back to
        // showActivitiesFromService.
        callback = this;

        rootView    = inflater.inflate(R.layout.fragment_statistic_lib, container, false);
        root_layout = (LinearLayout) rootView.findViewById(R.id.root_layout);
        chart       = (BarChart) rootView.findViewById(R.id.chart);

        // While tracks are not loaded the chart view stays empty until the service answers.
        if (!Variables.is_track_loaded) {
            ActivitiesService activitiesService = new ActivitiesService(context,callback);
            activitiesService.getTracks();
        } else {
            Log.d("distance3","call !variables");
            initChart();
        }

        return rootView;
    }

    /**
     * Loading data for the chart and updating
     */
    private void initChart() {
        DistancesDB distancesDBHelper = new DistancesDB(context);
        // Must come before createBarChart, which reads this field.
        distances = distancesDBHelper.getDistances();

        createBarChart();
    }

    /**
     * Initialization chart object
     */
    private void createBarChart() {

        // Labels and entries come from the same list, so the label count equals the bar count.
        BarData data = new BarData(getXAxisValues(), getDataSet());
        chart.setData(data);

        ChartCustomUtil.customChart(chart);

        // Redraws after styling so both the new data and the settings show.
        chart.invalidate();
    }


    /**
     * Method for formatting the bottom bar chart
     */
    private ArrayList<String> getXAxisValues() {
        ArrayList<String> xAxis = new ArrayList<>();
        // One empty label per bar: the chart needs an x value for each entry, but the axis shows
        // no text.
        for (Integer ignored : distances) xAxis.add("");
        return xAxis;
    }


    /**
     * Method for formatting the main body bar chart
     */
    private ArrayList<BarDataSet> getDataSet() {

        ArrayList<BarEntry> valueSet = new ArrayList<>();
        BarEntry entry;
        int counter = 0;
        for (Integer distance : distances) {
            // The counter is the bar's x index, 0 for the oldest run through 6 for the newest.
            entry = new BarEntry(distance, counter);
            valueSet.add(entry);
            counter++;
        }

        BarDataSet barDataSet = new BarDataSet(valueSet, "");
        // Values appear in kilometers followed by the label, e.g. 5230 shows as 5.230.
        barDataSet.setValueFormatter(new DistanceValueFormatter(context.getString(R.string.km_without_space)));
        barDataSet.setBarSpacePercent(15f);
        List<Integer> colorsColumn = new ArrayList<>();
        // Six light bars and one white bar; with seven oldest-first values, the white bar is the
        // newest run.
        for (int i=0;i<6;i++) colorsColumn.add(Color.rgb(250, 227, 196));
        colorsColumn.add(Color.rgb(255, 255, 255));
        barDataSet.setColors(colorsColumn);
        barDataSet.setValueTextSize(8f);
        barDataSet.setValueTextColor(Color.rgb(255, 255, 255));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);

        return dataSets;
    }


    /**
     * Adding a link to the current DistanceFragment instance weatherFragment
     * @param weatherFragment
     */
    public void setWeatherFragment(WeatherFragment weatherFragment) {
        this.weatherFragment = weatherFragment;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("fragment","DistanceFragment_ - onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("fragment","DistanceFragment_ - onDestroy()");
    }


    /**
     * Getting the results of the ActivitiesService service
     * @param list
     */
    @Override
    public void showActivitiesFromService(List<TrackActivityModel> list) {
        ActivitiesDB activitiesDB = new ActivitiesDB(context);
        // Stored locally before initChart, which builds the chart from local database reads.
        activitiesDB.saveActivities(list);

        // weatherFragment is set only through setWeatherFragment, so it may be null here. It is
        // not added while the calories tab shows, and fills itself in when it is added again.
        if (weatherFragment != null && weatherFragment.isAdded()) weatherFragment.updateDateWeather();

        initChart();
    }

}

/*
 * Hosts the statistics screen: two tab titles switch one container between a distance chart and a
 * calories chart, and a weather panel shows only beside the distance tab. The view and its child
 * fragments are built once, and later onCreateView calls return the cached view. The distance
 * fragment holds a reference to the weather fragment so it can refresh it when new tracks arrive.
 * Each tab click recolors both titles, replaces the chart container, and adds or removes the
 * weather fragment depending on whether it is attached.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.font.Font;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view.CaloriesStatisticFragment;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.distance.view.DistanceFragment;
import ua.com.garvilio.runday.classes.run.fragments.weather.WeatherFragment;

public class StatisticFragment extends Fragment {

    /**
     * Kept across onCreateView calls; non-null means the titles, listeners and child fragments
     * already exist, so the whole setup block is skipped.
     */
    private View rootview = null;
    private Font font;
    private TextView distance_title_tv;
    private TextView calories_title_tv;

    public static StatisticFragment newInstance() {
        return new StatisticFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(rootview == null) {
            rootview            = inflater.inflate(R.layout.fragment_statistic, container, false);
            font                = new Font(getActivity());
            distance_title_tv   = (TextView) rootview.findViewById(R.id.distance_title_tv);
            calories_title_tv   = (TextView) rootview.findViewById(R.id.calories_title_tv);

            font.setMediumText(distance_title_tv);
            font.setMediumText(calories_title_tv);

            // One-element array so the anonymous listeners can swap in a new transaction, which a
            // plain final local would not allow.
            final FragmentTransaction[] fTrans;
            final WeatherFragment weatherFragment = new WeatherFragment();
            final DistanceFragment distanceFragment = DistanceFragment.newInstance();
            // Linked before any transaction so the distance tab can refresh weather once its data
            // loads.
            distanceFragment.setWeatherFragment(weatherFragment);
            final CaloriesStatisticFragment calloriesFragment = CaloriesStatisticFragment.newInstance();

            // White marks the selected tab and the dimmed color the other one.
            distance_title_tv.setTextColor(getActivity().getResources().getColor(R.color.white));
            calories_title_tv.setTextColor(getActivity().getResources().getColor(R.color.statistic_weather_date_color));

            fTrans  = new FragmentTransaction[] { getChildFragmentManager().beginTransaction() };
            // Distance is the initial tab, which matches the title colors set just above. Replace
            // drops the tabs the system restores after a rotation, so the new ones do not stack.
            fTrans[0].replace(R.id.statistic_container, distanceFragment);
            fTrans[0].commit();

            // Separate transaction for the weather panel; replace also drops any weather fragment
            // restored into that container.
            FragmentTransaction[] fTrans2 = new FragmentTransaction[] { getChildFragmentManager().beginTransaction() };
            fTrans2[0].replace(R.id.weather_container, weatherFragment);
            fTrans2[0].commit();

            FrameLayout distance_frame = (FrameLayout)rootview.findViewById(R.id.distance_frame);
            FrameLayout callories_frame = (FrameLayout)rootview.findViewById(R.id.callories_frame);

            distance_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    distance_title_tv.setTextColor(getActivity().getResources().getColor(R.color.white));
                    calories_title_tv.setTextColor(getActivity().getResources().getColor(R.color.statistic_weather_date_color));

                    // A fresh transaction on every click, since a committed one cannot be
                    // committed again.
                    fTrans[0] = getChildFragmentManager().beginTransaction();
                    fTrans[0].replace(R.id.statistic_container, distanceFragment);
                    fTrans[0].commit();

                    // Added only when detached, because adding an already attached fragment
                    // throws.
                    if (!weatherFragment.isAdded()) {
                        FragmentTransaction[] fTrans2 = {getChildFragmentManager().beginTransaction()};
                        fTrans2[0].add(R.id.weather_container, weatherFragment);
                        fTrans2[0].commit();
                    }
                }
            });

            callories_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    distance_title_tv.setTextColor(getActivity().getResources().getColor(R.color.statistic_weather_date_color));
                    calories_title_tv.setTextColor(getActivity().getResources().getColor(R.color.white));

                    fTrans[0] = getChildFragmentManager().beginTransaction();
                    fTrans[0].replace(R.id.statistic_container, calloriesFragment);
                    fTrans[0].commit();

                    // The calories tab removes the weather panel; the distance click later adds
                    // back this same instance.
                    if (weatherFragment.isAdded()) {
                        FragmentTransaction[] fTrans2 = {getChildFragmentManager().beginTransaction()};
                        fTrans2[0].remove(weatherFragment);
                        fTrans2[0].commit();
                    }
                }
            });
        }

        return rootview;
    }




}

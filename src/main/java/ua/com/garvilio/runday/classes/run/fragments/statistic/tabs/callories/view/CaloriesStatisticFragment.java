/*
 * Shows calories burned per day as a bar chart with one bar per entry in a list of
 * CaloriesViewModel. When offline, the chart is drawn at once from null, which gives seven
 * zero-height bars with blank labels. When online, a CaloriesStatisticPresenter is created on the
 * first global layout pass of the root layout and asked for the statistics, and createColumnChart
 * is public so the columns can be handed back to it. That method builds the labels and the bars
 * from the same list, position by position, so label i always belongs to bar i.
 */
package ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import ua.com.garvilio.runday.R;
import ua.com.garvilio.runday.classes.general.checkers.ServiceChecker;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.presenter.CaloriesStatisticPresenter;
import ua.com.garvilio.runday.classes.run.fragments.statistic.tabs.callories.view.view_model.CaloriesViewModel;
import ua.com.garvilio.runday.classes.run.fragments.statistic.utils.CaloryValueFormatter;

/**
 * Статистика сожженных калорий
 *  Column Graph Only
 */
public class CaloriesStatisticFragment extends Fragment {

	private View rootView;
	private CaloriesStatisticFragment caloriesFragment;
	private LinearLayout root_layout;
	private BarChart chart;
	/**
	 * Filled in onCreateView before any chart is built, because getXAxisValues indexes into it.
	 */
	private String[] months;
	ServiceChecker serviceChecker;

	public static CaloriesStatisticFragment newInstance() {
		return new CaloriesStatisticFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_statistic_lib,
				container, false);
		root_layout = (LinearLayout) rootView.findViewById(R.id.root_layout);
		months = getResources().getStringArray(R.array.month_in_year);

		chart = (BarChart) rootView.findViewById(R.id.chart);
		// Kept in a field so the anonymous layout listener can pass the fragment to the presenter.
		caloriesFragment = this;

		serviceChecker = new ServiceChecker();
		if (!serviceChecker.isOnline(caloriesFragment.getActivity())) {
			createColumnChart(null);
		} else {
            // A one-element array lets the anonymous listener change the flag. onGlobalLayout
            // fires on every layout pass, and the listener is never removed, so the flag is what
            // limits loading to the first pass.
            final boolean[] mMeasured = {false};
			ViewTreeObserver observer = root_layout.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if(!mMeasured[0]) {
						CaloriesStatisticPresenter presenter = new CaloriesStatisticPresenter(caloriesFragment);
						presenter.getCaloriesStatistic();
                        mMeasured[0] = true;
					}
				}
			});
		}

		return rootView;
	}

	public void createColumnChart(List<CaloriesViewModel> columns) {

		// Labels and bars come from the same list, so each label lines up with the bar at its
		// index.
		BarData data = new BarData(getXAxisValues(columns), getDataSet(columns));
		chart.setData(data);
		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.getXAxis().setDrawGridLines(false);

		YAxis leftAxis = chart.getAxisLeft();
		YAxis rightAxis = chart.getAxisRight();
		// Both Y axes and their labels are hidden, so the only numbers shown are the value texts
		// above the bars.
		leftAxis.setEnabled(false);
		rightAxis.setEnabled(false);
		chart.getXAxis().setDrawAxisLine(false);
		chart.getXAxis().setTextColor(Color.rgb(158, 119, 0));
		chart.getXAxis().setTextSize(10);
		chart.getAxisLeft().setDrawLabels(false);
		chart.getAxisRight().setDrawLabels(false);
		// Both axes animate over 1000 ms whenever data is set.
		chart.animateXY(1000, 1000);
		chart.setDoubleTapToZoomEnabled(false);
		chart.setPinchZoom(false);
		chart.setClickable(false);
		chart.setHighlightEnabled(false);
		chart.getLegend().setEnabled(false);
		// Forces a redraw so the new data shows right away.
		chart.invalidate();

	}

	/**
	 * A column with zero or fewer calories gets a blank label. Months are 1-based into
	 * month_in_year, so month 3, day 14 gives "14 " plus months[2]. A month outside 1 to the array
	 * length throws.
	 */
	private ArrayList<String> getXAxisValues(List<CaloriesViewModel> columns) {
		ArrayList<String> xAxis = new ArrayList<>();
		if (columns == null) {
			// Seven blank labels match the seven zero bars that getDataSet makes for a null list.
			for (int i = 0; i < 7; i++) {
				xAxis.add("");
			}
		} else {
			for (CaloriesViewModel column : columns) {
                if(column.getSpent_callories() > 0) {
                    xAxis.add(column.getDayOfMonth() + " " + months[column.getMonth() - 1]);
                } else {
                    xAxis.add("");
                }
			}
		}
		return xAxis;
	}


	/**
	 * Each bar's x index is its position in the list, counted from 0; a null list gives seven bars
	 * of value 0 at indices 0 to 6.
	 */
	private ArrayList<BarDataSet> getDataSet(List<CaloriesViewModel> columns) {
		ArrayList<BarEntry> valueSet = new ArrayList<BarEntry>();
		int index = 0;

		if(columns == null) {
			for (int i = 0; i < 7; i++) {
                BarEntry entry = new BarEntry(0, index);
                valueSet.add(entry);
                index++;
            }
		} else {
			for (CaloriesViewModel column : columns) {
                int spent_calories = column.getSpent_callories();
				BarEntry entry = new BarEntry(spent_calories, index);
				valueSet.add(entry);
				index++;
			}
		}

        BarDataSet barDataSet = new BarDataSet(valueSet, "");
		// Each bar's value text uses the formatter with the localized kcal unit.
		barDataSet.setValueFormatter(new CaloryValueFormatter(getActivity().getString(R.string.kcal)));
		barDataSet.setBarSpacePercent(15f);

		List<Integer> colorsColumn = new ArrayList<Integer>();
		// The chart reuses colours by index modulo the list size. With seven bars, bars 0 to 5 are
		// light and bar 6 is white; with ten bars, bar 6 is white and bars 7 to 9 are light again.
		for (int i = 0; i < 6; i++) {
			colorsColumn.add(Color.rgb(250, 227, 196));
		}
		colorsColumn.add(Color.rgb(255, 255, 255));

		barDataSet.setColors(colorsColumn);
		barDataSet.setValueTextSize(8);
		// Value text is white, the same colour as the seventh bar.
		barDataSet.setValueTextColor(Color.rgb(255, 255, 255));

		ArrayList<BarDataSet> dataSets = new ArrayList<>();
		dataSets.add(barDataSet);

		return dataSets;
	}
}

package ua.com.garvilio.runday.classes.main.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;

/**
 * The common look of the seven-day bar charts.
 */
public class ChartCustomUtil {

    /**
     * Hides the description, grid, axes and legend, turns off touch and zoom and animates the
     * bars. Call it after setData; the caller invalidates.
     */
    public static void customChart(BarChart chart) {
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getAxisLeft().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setTextColor(Color.rgb(158, 119, 0));
        chart.getXAxis().setTextSize(10);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.animateXY(1000, 1000);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        chart.setClickable(false);
        chart.setHighlightEnabled(false);
        chart.getLegend().setEnabled(false);
    }
}

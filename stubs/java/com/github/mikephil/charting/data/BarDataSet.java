// Stand-in for MPAndroidChart 2.0's BarDataSet, written for this app: a row of bars with their
// colours, gap and value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.Collections;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> yVals;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);
    private ValueFormatter valueFormatter = String::valueOf;
    private float barSpace = 0.15f;
    private float valueTextSize = 10f;
    private int valueTextColor = Color.BLACK;

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
    }

    public List<BarEntry> getYVals() {
        return yVals;
    }

    /**
     * Colours by entry position, reused from the start when there are more entries.
     */
    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * The gap between bars, in percent of the room for one bar.
     */
    public void setBarSpacePercent(float percent) {
        barSpace = percent / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}

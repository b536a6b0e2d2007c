// Stand-in for MPAndroidChart 2.0's AxisBase, written for this app: an axis' switches for grid
// lines, the axis line and labels. The stand-in chart draws only x labels, so the lines are stored
// only.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true, drawAxisLine = true, drawLabels = true;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}

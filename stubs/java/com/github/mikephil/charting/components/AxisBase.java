// Stand-in for MPAndroidChart 2.0's AxisBase, written for this app: an axis' switches for grid
// lines, the axis line and labels. The stand-in chart draws only x labels, so the lines are accepted
// only.
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {

    private boolean drawLabels = true;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }
}

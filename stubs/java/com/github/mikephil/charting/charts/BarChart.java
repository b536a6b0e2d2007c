// Stand-in for MPAndroidChart 2.0's BarChart, written for this app: a view that draws the bars of
// its BarData side by side, each value above its bar as the data set's ValueFormatter writes it,
// and the x labels under them. Touch, zoom, description, legend, grid and y axes are not drawn.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Legend legend = new Legend();
    private BarData data;
    /**
     * Share of the bar heights drawn, 0 to 1, while animating.
     */
    private float phase = 1f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    // The stand-in draws neither, so these only accept the call.
    public void setDescription(String description) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    // The stand-in neither zooms nor highlights, so these only accept the call.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    /**
     * Grows the bars from zero over the longer of the two durations (ms).
     */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density;
        List<String> xVals = data.getXVals();
        int n = xVals.size();
        float max = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
                n = Math.max(n, e.getXIndex() + 1);
            }
        }
        if (n == 0) return;
        float slot = (float) getWidth() / n;
        boolean labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float labelSize = xAxis.getTextSize() * dp;
        float bottom = getHeight() - (labels ? labelSize * 1.5f : 0);
        paint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            float textSize = set.getValueTextSize() * dp;
            float space = slot * set.getBarSpace() / 2;
            List<BarEntry> entries = set.getYVals();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float x = e.getXIndex() * slot;
                float top = bottom - (max > 0 ? e.getVal() / max * (bottom - textSize * 1.5f) * phase : 0);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x + space, top, x + slot - space, bottom, paint);
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(textSize);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getVal()), x + slot / 2, top - textSize / 2, paint);
            }
        }
        if (labels) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(labelSize);
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), slot * i + slot / 2, getHeight() - labelSize * 0.4f, paint);
            }
        }
    }
}

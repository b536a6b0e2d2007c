// Stand-in for MPAndroidChart 2.0's ValueFormatter, written for this app: turns a bar value into
// the text drawn above the bar.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}

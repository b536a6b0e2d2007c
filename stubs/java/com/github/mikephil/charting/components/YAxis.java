// Stand-in for MPAndroidChart 2.0's YAxis, written for this app: a value axis (settings stored only;
// the stand-in chart does not draw it).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}

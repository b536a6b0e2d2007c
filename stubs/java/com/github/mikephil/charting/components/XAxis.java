// Stand-in for MPAndroidChart 2.0's XAxis, written for this app: the axis whose labels sit under
// the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}

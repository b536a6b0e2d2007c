// Stand-in for MPAndroidChart 2.0's Legend, written for this app (settings stored only; the
// stand-in chart does not draw it).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

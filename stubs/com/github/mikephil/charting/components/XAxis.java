// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not on Maven
// Central): the horizontal axis; the stand-in LineChart draws its labels above the chart.
package com.github.mikephil.charting.components;

/**
 * No position or label rotation settings, unlike MPAndroidChart's XAxis.
 */
public class XAxis extends AxisBase {
}

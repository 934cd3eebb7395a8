// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not on Maven
// Central): the type of LineChart.setDescription; the app only passes null (no description), and
// the stand-in chart draws none.
package com.github.mikephil.charting.components;

/**
 * Empty, unlike MPAndroidChart's Description, which holds a text and its position.
 */
public class Description {
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.interfaces.datasets.ILineDataSet (not
// on Maven Central): what the stand-in LineChart reads from a data set to draw it.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    String getLabel();

    List<Entry> getEntries();

    int getColor();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    int getCircleColor();

    int getCircleHoleColor();
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not on Maven
// Central): settings of the legend (one coloured square and label per data set) that the stand-in
// LineChart draws below the chart.
package com.github.mikephil.charting.components;

public class Legend {

    private float textSize = 10f;
    private boolean wordWrapEnabled;

    public float getTextSize() {
        return textSize;
    }

    /**
     * @param textSize in dp
     */
    public void setTextSize(float textSize) {
        // Stored as given; MPAndroidChart clamps to 6..24 and converts to pixels.
        this.textSize = textSize;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean wordWrapEnabled) {
        this.wordWrapEnabled = wordWrapEnabled;
    }
}

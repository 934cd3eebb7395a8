// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not on Maven
// Central): a vertical axis, optionally inverted (minimum at the top), with a zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    private boolean inverted;
    private boolean drawZeroLine;
    private float zeroLineWidth = 1f;
    private int zeroLineColor = Color.GRAY;

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }

    /**
     * @param zeroLineWidth in dp
     */
    public void setZeroLineWidth(float zeroLineWidth) {
        // Kept in dp; MPAndroidChart converts it to pixels here.
        this.zeroLineWidth = zeroLineWidth;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineColor(int zeroLineColor) {
        this.zeroLineColor = zeroLineColor;
    }
}

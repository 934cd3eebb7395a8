// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase (not on Maven
// Central): the settings shared by the x and y axes, read by the stand-in LineChart when it draws.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    private boolean enabled = true;
    private int labelCount = 6;
    private float granularity = 1f;
    private float axisMinimum;
    private float axisMaximum = 100f;
    private boolean drawAxisLine = true;
    private int gridColor = Color.GRAY;
    private IAxisValueFormatter valueFormatter;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /**
     * Stored as given; MPAndroidChart clamps the count to 2..25, so 0 and 1 reach getLabelValues
     * here.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public float getGranularity() {
        return granularity;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float axisMinimum) {
        this.axisMinimum = axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setAxisMaximum(float axisMaximum) {
        this.axisMaximum = axisMaximum;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    /**
     * Null until set; MPAndroidChart returns a default formatter instead.
     */
    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * The label of a value: from the formatter if one is set, else the number itself.
     */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    /**
     * The values that get a label and a grid line: labelCount steps from the minimum, each step a
     * multiple of the granularity, none beyond the maximum.
     */
    public float[] getLabelValues() {
        float range = axisMaximum - axisMinimum;
        if (!enabled || labelCount < 1 || range < 0) {
            return new float[0];
        }
        float step = labelCount > 1 ? range / (labelCount - 1) : 0f;
        if (granularity > 0 && step > 0) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        int count = step > 0 ? (int) Math.floor(range / step + 1e-3f) + 1 : 1;
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = axisMinimum + i * step;
        }
        return values;
    }
}

// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.LineDataSet (not on Maven
// Central): a labelled list of entries and how the stand-in LineChart draws it, as straight lines
// between the points with optional circles on them.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

    /**
     * How points are joined; the stand-in draws straight lines.
     */
    public enum Mode {
        LINEAR
    }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color = Color.rgb(140, 234, 255);
    private int circleColor = color;
    private int circleHoleColor = Color.WHITE;
    private boolean drawCircles = true;
    private boolean drawValues = true;
    private float circleRadius = 8f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public List<Entry> getEntries() {
        return entries;
    }

    public void setMode(Mode mode) {
        // Stored but never read; lines are straight whatever the mode.
        this.mode = mode;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    public void setCircleColorHole(int circleHoleColor) {
        this.circleHoleColor = circleHoleColor;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /**
     * Value texts at the points are not drawn by the stand-in chart.
     */
    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    /**
     * @param circleRadius in dp
     */
    public void setCircleRadius(float circleRadius) {
        // Kept in dp with no lower bound; MPAndroidChart converts to pixels and ignores values
        // below 1.
        this.circleRadius = circleRadius;
    }
}

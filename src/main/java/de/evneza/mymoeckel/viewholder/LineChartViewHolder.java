/*
 * Draws an audiogram as a line chart inside a list row. bind takes the left and right ear tests
 * from a ModelItem, turns each into a colored data set, then configures both axes and redraws.
 * Level values become y values, and each point's position in its list becomes the x value. The x
 * axis labels are looked up by that same index in the point list of one test. Touch is turned off
 * on the chart, and a click listener from the model, if present, goes on the surrounding layout.
 */
package de.evneza.mymoeckel.viewholder;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.evneza.mymoeckel.R;
import de.evneza.mymoeckel.model.AudiogramPoint;
import de.evneza.mymoeckel.model.AudiogramTest;
import de.evneza.mymoeckel.model.Side;
import de.evneza.mymoeckel.menu.ModelItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LineChartViewHolder extends BaseViewHolder {
    //Views

    private LineChart chart;
    private ViewGroup container;

    //Constructor

    private LineChartViewHolder(View view) {
        super(view);

        container = view.findViewById(R.id.layout);
        chart = view.findViewById(R.id.line_chart);
    }

    //Implementation

    /**
     * Binds   the viewholder with the model.
     *
     * @param data   contains the audiogram as ModelItem
     * @param helper may contains a helper object
     */
    @Override
    public void bind(Object data, Object helper) {
        ModelItem model = (ModelItem) data;

        AudiogramTest leftTest = model.getItem().getSide(Side.LEFT);
        AudiogramTest rightTest = model.getItem().getSide(Side.RIGHT);
        // With neither side present the method returns before touching the chart.
        if (leftTest == null && rightTest == null) {
            return;
        }

        AxisLabelFormatter valueFormatter = null;
        List<ILineDataSet> dataSets = new ArrayList<>();
        int max;
        if (leftTest != null) {
            valueFormatter = new AxisLabelFormatter(leftTest.getPoints());
            max = leftTest.getPoints().size();
            String label = container.getResources().getString(R.string.left_ear);
            // Left is drawn in blue and right in red, and each set's label also carries the test
            // date when one exists.
            LineDataSet leftSet = createDataSet(leftTest, label, Color.BLUE);
            dataSets.add(leftSet);
        } else {
            // Without a left test, max starts at 0, so the right test alone sets the axis length
            // below.
            max = 0;
        }
        if (rightTest != null) {
            // the x axis labels come from the left ear if present, unless the right has more points
            if (valueFormatter == null || rightTest.getPoints().size() > max) {
                // Example: a left test with 7 points and a right test with 9 take their labels
                // from the right list, and max becomes 9, so the x axis runs from 0 to 8. With 9
                // left and 7 right, the left list keeps the labels and max stays 9.
                valueFormatter = new AxisLabelFormatter(rightTest.getPoints());
            }
            // When both sides exist the longer test's point count sets the axis length.
            max = Math.max(max, rightTest.getPoints().size());
            String label = container.getResources().getString(R.string.right_ear);
            LineDataSet rightSet = createDataSet(rightTest, label, Color.RED);
            dataSets.add(rightSet);
        }

        LineData lineData = new LineData(dataSets);
        chart.setData(lineData);
        YAxis yAxis = chart.getAxisLeft();
        // The y axis is inverted, so larger levels are drawn lower. Its bounds are fixed at -10
        // and 130 rather than taken from the data.
        yAxis.setInverted(true);
        // Fifteen labels across the 140-unit range fit steps of 10, and granularity 1 keeps the
        // labels on whole values.
        yAxis.setLabelCount(15);
        yAxis.setAxisMinimum(-10);
        yAxis.setAxisMaximum(130);
        yAxis.setGranularity(1f);
        yAxis.setDrawZeroLine(true);
        yAxis.setDrawAxisLine(false);
        yAxis.setGridColor(Color.GRAY);
        yAxis.setZeroLineWidth(1.5f);
        yAxis.setZeroLineColor(Color.GRAY);
        XAxis xAxis = chart.getXAxis();
        // The label count equals the point count, and granularity 1 keeps every x label on an
        // integer, which the formatter needs because it casts the value to a list index.
        xAxis.setLabelCount(max);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        // The range ends at max - 1 because the x values are zero-based indices into the point
        // list.
        xAxis.setAxisMaximum(max - 1);
        xAxis.setDrawAxisLine(false);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setValueFormatter(valueFormatter);
        Legend legend = chart.getLegend();
        legend.setTextSize(12f);
        legend.setWordWrapEnabled(true);
        // Only the inverted left axis is shown.
        chart.getAxisRight().setEnabled(false);
        chart.setDrawBorders(true);
        chart.setBorderColor(Color.GRAY);
        chart.setBorderWidth(1.5f);
        chart.setDrawGridBackground(true);
        chart.setDescription(null);
        chart.setTouchEnabled(false);
        // invalidate makes the chart redraw with the new data and settings.
        chart.invalidate();


        View.OnClickListener clickListener = model.getClickListener();
        if (clickListener != null) {
            container.setOnClickListener(clickListener);
        }
    }

    /**
     * Creates a LineDataSet from the audiogram points and a label.
     *
     * @param audiogramTest contains the points
     * @param label         a label
     * @return a LineDataSet
     */
    private LineDataSet createDataSet(AudiogramTest audiogramTest, String label, int color) {
        List<Entry> entries = toEntries(audiogramTest.getPoints());

        Date date = audiogramTest.getCreated();
        if (date != null) {
            // Example: a test with a created date gets a label made of the ear name followed by
            // the formatted date and year in parentheses.
            label += " (" + DateUtils.formatDateTime(container.getContext(),
                    date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + ")";
        }
        LineDataSet dataSet = new LineDataSet(entries, label);
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setColor(color);
        dataSet.setCircleColor(color);
        dataSet.setDrawCircles(true);
        // Values are not written next to the points, and each circle's hole is transparent.
        dataSet.setDrawValues(false);
        dataSet.setCircleRadius(2.5f);
        dataSet.setCircleColorHole(Color.TRANSPARENT);
        return dataSet;
    }

    /**
     * Converts the audiogram points to entries.
     *
     * @param audiogramPoints contains the audiogram point.
     * @return entries for the chart library.
     */
    private List<Entry> toEntries(List<AudiogramPoint> audiogramPoints) {
        List<Entry> entries = new ArrayList<>(audiogramPoints.size());
        int x = 0;
        for (AudiogramPoint point : audiogramPoints) {
            // A point without a level adds no entry, but x still advances, so later points keep
            // the index that matches their axis label. Example: levels 20, null, 35 give entries
            // at x 0 and x 2.
            if (point.getLevel() != null) {
                entries.add(new Entry(x, point.getLevel().floatValue()));
            }
            x++;
        }
        return entries;
    }

    //View Factory

    public static class Factory implements BaseViewHolder.Factory {

        @Override
        public BaseViewHolder create(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.template_line_chart, parent, false);
            return new LineChartViewHolder(v);
        }
    }

    /**
     * Formatter to format audiogram x axis
     */
    private class AxisLabelFormatter implements IAxisValueFormatter {
        /**
         * Holds the point list of the test that supplies the x axis labels, chosen in bind.
         */
        final List<AudiogramPoint> values;

        AxisLabelFormatter(List<AudiogramPoint> values) {
            this.values = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The axis value is truncated to an int and used as an index into that list. Example:
            // a hearing value of 500 is shown as 0.5, and 4000 as 4.0.
            AudiogramPoint point = values.get((int) value);
            return String.valueOf(point.getHearingValue() / 1000f);
        }
    }
}

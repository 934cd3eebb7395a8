// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.LineChart (not on Maven
// Central): a plain renderer, no touch, zoom or animation. It keeps the data and the axis, legend
// and border settings, and in onDraw draws the y labels and grid on the left, the x labels (from
// the x axis formatter) and grid on top, each data set as a line of its colour across the axis
// ranges, and the legend below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Description description;
    private boolean drawBorders;
    private int borderColor = Color.BLACK;
    private float borderWidth = 1f;
    private boolean drawGridBackground;
    private boolean touchEnabled = true;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Null for none; the stand-in draws no description.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * @param borderWidth in dp
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing is drawn here, while the library draws its no-data text in that
        // case.
        if (data == null) {
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        float gap = 4 * dp;
        textPaint.setTextSize(10 * dp);
        textPaint.setColor(Color.DKGRAY);
        float[] yValues = axisLeft.getLabelValues();
        float[] xValues = xAxis.getLabelValues();
        float yLabelWidth = 0;
        for (float value : yValues) {
            yLabelWidth = Math.max(yLabelWidth, textPaint.measureText(axisLeft.getFormattedLabel(value)));
        }
        float bottom = getHeight() - getPaddingBottom() - drawLegend(canvas, dp, gap);
        RectF content = new RectF(getPaddingLeft() + (axisLeft.isEnabled() ? yLabelWidth + 2 * gap : gap),
                getPaddingTop() + (xAxis.isEnabled() ? textPaint.getFontSpacing() + gap : gap),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelWidth + 2 * gap : 3 * gap),
                bottom - gap);
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }

        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }

        // Grid lines and labels of the y axes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        float textCenter = (textPaint.descent() + textPaint.ascent()) / 2f;
        for (float value : yValues) {
            float y = toPixelY(value, content);
            // Grid lines are drawn for every label even when the axis is disabled, and for the x
            // axis below as well; the library draws none for a disabled axis or one with grid
            // lines switched off.
            paint.setColor(axisLeft.getGridColor());
            canvas.drawLine(content.left, y, content.right, y, paint);
            String label = axisLeft.getFormattedLabel(value);
            if (axisLeft.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, content.left - gap, y - textCenter, textPaint);
            }
            // The right axis only repeats the left axis's labels and positions; in the library it
            // has its own range, labels and formatter.
            if (axisRight.isEnabled()) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, content.right + gap, y - textCenter, textPaint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && toPixelY(0, content) >= content.top
                && toPixelY(0, content) <= content.bottom) {
            paint.setColor(axisLeft.getZeroLineColor());
            paint.setStrokeWidth(axisLeft.getZeroLineWidth() * dp);
            canvas.drawLine(content.left, toPixelY(0, content), content.right, toPixelY(0, content), paint);
            paint.setStrokeWidth(dp);
        }

        // Grid lines and labels of the x axis, above the chart.
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float value : xValues) {
            float x = toPixelX(value, content);
            paint.setColor(xAxis.getGridColor());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            canvas.drawText(xAxis.getFormattedLabel(value), x, content.top - gap - textPaint.descent(), textPaint);
        }

        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
            canvas.drawLine(content.left, content.top, content.right, content.top, paint);
        }

        // The data sets, clipped to the chart area.
        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            List<Entry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                float x = toPixelX(entries.get(i).getX(), content);
                float y = toPixelY(entries.get(i).getY(), content);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                float radius = set.getCircleRadius() * dp;
                for (Entry entry : entries) {
                    float x = toPixelX(entry.getX(), content);
                    float y = toPixelY(entry.getY(), content);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, radius, paint);
                    if (Color.alpha(set.getCircleHoleColor()) != 0) {
                        paint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(x, y, radius / 2f, paint);
                    }
                }
            }
        }
        canvas.restore();

        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(borderColor);
            paint.setStrokeWidth(borderWidth * dp);
            canvas.drawRect(content, paint);
        }
    }

    /**
     * Draws one coloured square and label per data set at the bottom, left to right, wrapping to
     * a new row when word wrap is on and a label does not fit.
     *
     * @return the height taken
     */
    private float drawLegend(Canvas canvas, float dp, float gap) {
        List<ILineDataSet> sets = data.getDataSets();
        // The legend is drawn whenever there is at least one data set; the library skips it when
        // the legend is disabled.
        if (sets.isEmpty()) {
            return 0;
        }
        textPaint.setTextSize(legend.getTextSize() * dp);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float lineHeight = textPaint.getFontSpacing();
        float formSize = textPaint.getTextSize() * 0.7f;
        float left = getPaddingLeft() + gap;
        float right = getWidth() - getPaddingRight() - gap;
        float[] xs = new float[sets.size()];
        int[] rows = new int[sets.size()];
        float x = left;
        int row = 0;
        for (int i = 0; i < sets.size(); i++) {
            float width = formSize + gap + textPaint.measureText(String.valueOf(sets.get(i).getLabel()));
            if (legend.isWordWrapEnabled() && x > left && x + width > right) {
                x = left;
                row++;
            }
            xs[i] = x;
            rows[i] = row;
            x += width + 3 * gap;
        }
        float height = (row + 1) * lineHeight + gap;
        float top = getHeight() - getPaddingBottom() - height + gap;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < sets.size(); i++) {
            float rowTop = top + rows[i] * lineHeight;
            float center = rowTop + lineHeight / 2f;
            paint.setColor(sets.get(i).getColor());
            canvas.drawRect(xs[i], center - formSize / 2f, xs[i] + formSize, center + formSize / 2f, paint);
            canvas.drawText(String.valueOf(sets.get(i).getLabel()), xs[i] + formSize + gap,
                    center - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
        textPaint.setTextSize(10 * dp);
        return height;
    }

    private float toPixelX(float value, RectF content) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        if (range <= 0) {
            return content.centerX();
        }
        return content.left + (value - xAxis.getAxisMinimum()) / range * content.width();
    }

    private float toPixelY(float value, RectF content) {
        float range = axisLeft.getAxisMaximum() - axisLeft.getAxisMinimum();
        float fraction = range <= 0 ? 0.5f : (value - axisLeft.getAxisMinimum()) / range;
        return axisLeft.isInverted() ? content.top + fraction * content.height()
                : content.bottom - fraction * content.height();
    }
}

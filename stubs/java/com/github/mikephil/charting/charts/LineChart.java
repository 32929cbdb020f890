// Stand-in for MPAndroidChart's LineChart: a View that keeps its LineData and axis settings and draws plainly:
// axis lines and labels, then each data set as straight lines between its points with a dot on each point.
// Touch gestures (zoom, highlight) are not supported; their settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private boolean clipValuesToContent;
    private boolean pinchZoom;
    private boolean highlightPerTap = true;
    private boolean highlightPerDrag = true;
    private boolean scaleEnabled = true;
    private int noDataTextColor = Color.rgb(247, 189, 51);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setClipValuesToContent(boolean enabled) {
        clipValuesToContent = enabled;
    }

    public Description getDescription() {
        return description;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDrag = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setNoDataTextColor(int color) {
        noDataTextColor = color;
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

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(10));
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float left = getPaddingLeft() + (axisLeft.isEnabled() ? dp(28) : dp(8));
        // The right axis only reserves space here and is never drawn; MPAndroidChart draws its
        // line and labels while it is enabled.
        float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? dp(28) : dp(8));
        float top = getPaddingTop() + dp(8);
        float bottom = getHeight() - getPaddingBottom() - (xAxis.isEnabled() ? dp(20) : dp(8));
        float xMin = xAxis.getAxisMinimum(data.getXMin());
        float xMax = xAxis.getAxisMaximum(data.getXMax());
        // The y range here always reaches down to at least 0 and has no extra room above or below;
        // MPAndroidChart's YAxis pads the data range by a percentage instead.
        float yMin = axisLeft.getAxisMinimum(Math.min(0f, data.getYMin()));
        float yMax = axisLeft.getAxisMaximum(data.getYMax());
        float xSpan = xMax - xMin == 0 ? 1 : xMax - xMin;
        float ySpan = yMax - yMin == 0 ? 1 : yMax - yMin;
        float width = right - left;
        float height = bottom - top;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setStrokeWidth(dp(1));
        if (xAxis.isEnabled()) {
            drawAxis(canvas, xAxis, true, xMin, xMax, left, top, right, bottom);
        }
        if (axisLeft.isEnabled()) {
            drawAxis(canvas, axisLeft, false, yMin, yMax, left, top, right, bottom);
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin < 0 && yMax > 0) {
            float y0 = bottom - (0 - yMin) / ySpan * height;
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, y0, right, y0, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        canvas.save();
        if (clipValuesToContent) {
            canvas.clipRect(left, top, right, bottom);
        }
        for (ILineDataSet set : data.getDataSets()) {
            int count = set.getEntryCount();
            float[] xs = new float[count];
            float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = left + (e.getX() - xMin) / xSpan * width;
                ys[i] = bottom - (e.getY() - yMin) / ySpan * height;
            }
            if (set.isDrawFilledEnabled() && count > 1) {
                Path fill = new Path();
                fill.moveTo(xs[0], bottom);
                for (int i = 0; i < count; i++) {
                    fill.lineTo(xs[i], ys[i]);
                }
                fill.lineTo(xs[count - 1], bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                // The fill takes the line colour here; MPAndroidChart's LineDataSet fills with its
                // own fill colour, which setColor does not change.
                paint.setColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < count; i++) {
                canvas.drawLine(xs[i - 1], ys[i - 1], xs[i], ys[i], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(xs[i], ys[i], dp(set.getCircleRadius()) / 2f, paint);
                }
            }
        }
        canvas.restore();
    }

    // Axis line, evenly spaced labels from min to max (labelCount of them) and, if enabled, grid lines.
    private void drawAxis(Canvas canvas, AxisBase axis, boolean horizontal, float min, float max,
                          float left, float top, float right, float bottom) {
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (horizontal) {
            canvas.drawLine(left, bottom, right, bottom, paint);
        } else {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        int count = Math.max(2, axis.getLabelCount());
        paint.setTextAlign(horizontal ? Paint.Align.CENTER : Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float value = min + (max - min) * i / (count - 1);
            float pos = horizontal ? left + (right - left) * i / (count - 1) : bottom - (bottom - top) * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                if (horizontal) {
                    canvas.drawLine(pos, top, pos, bottom, paint);
                } else {
                    canvas.drawLine(left, pos, right, pos, paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.getTextColor());
            if (horizontal) {
                canvas.drawText(label(value), pos, bottom + paint.getTextSize() + dp(4), paint);
            } else {
                canvas.drawText(label(value), left - dp(4), pos + paint.getTextSize() / 3f, paint);
            }
        }
    }
}

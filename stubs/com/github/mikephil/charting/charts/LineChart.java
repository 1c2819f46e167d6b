/*
 * Stand-in for MPAndroidChart's LineChart (a chart renderer is not rebuilt): a plain View that
 * keeps its data and draws the first data set as a simple line scaled into the view.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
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

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    // Styling and touch handling the stand-in does not have.
    public void setDescription(String desc) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSets().get(0);
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int lastX = 1;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            lastX = Math.max(lastX, e.getXIndex());
        }
        float lineWidth = set.getLineWidth() * getResources().getDisplayMetrics().density;
        float pad = lineWidth / 2;
        float w = getWidth() - lineWidth;
        float h = getHeight() - lineWidth;
        path.rewind();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = pad + w * e.getXIndex() / lastX;
            float y = pad + (max > min ? h * (max - e.getVal()) / (max - min) : h / 2);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(set.getColor());
        paint.setStrokeWidth(lineWidth);
        canvas.drawPath(path, paint);
    }
}

/* Stand-in for MPAndroidChart's LineDataSet: the entries of one line, its colour and width. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {

    private final List<Entry> entries;
    private int color = Color.BLACK;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Line width in dp. */
    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    // Styling the stand-in chart does not draw.
    public void setCircleSize(float size) {
    }

    public void setCircleColor(int color) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }
}

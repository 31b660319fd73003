package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's LineDataSet (not served by any registry): only the members
 * this app calls. LineChart draws it as a line in its colour with a dot at each point.
 */
public class LineDataSet extends DataSet<Entry> {

    private float lineWidth = 2f;
    private int circleHoleColor = Color.WHITE;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        // LineChart has only the left axis, so every set already belongs to it.
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setFillAlpha(int alpha) {
        // The area under the line is never filled here, so the alpha has nothing to apply to.
    }

    public void setCircleColorHole(int color) {
        circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }
}

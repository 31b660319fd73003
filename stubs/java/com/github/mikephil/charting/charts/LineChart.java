/*
 * Draws a line chart from its LineData: notifyDataSetChanged sets the axis limits, and onDraw lays
 * out the legend, the left axis, the X labels and the lines. Unlike MPAndroidChart, which also
 * shows a right Y axis by default, only the left axis exists here.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's LineChart (not served by any registry): only the members
 * this app calls. It draws a left axis with grid lines, X labels below and one line with dots
 * per data set, clipped to the axis range.
 */
public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** Axis limits the caller did not set follow the data. */
    @Override
    public void notifyDataSetChanged() {
        float xMin = 0f, xMax = 0f, yMin = 0f, yMax = 0f;
        boolean first = true;
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                for (Entry e : set.getValues()) {
                    xMin = first ? e.getX() : Math.min(xMin, e.getX());
                    xMax = first ? e.getX() : Math.max(xMax, e.getX());
                    yMin = first ? e.getY() : Math.min(yMin, e.getY());
                    yMax = first ? e.getY() : Math.max(yMax, e.getY());
                    first = false;
                }
            }
        }
        mXAxis.calculate(xMin, xMax);
        // The Y limits are the exact data minimum and maximum, unlike MPAndroidChart, whose YAxis
        // adds 10% space above and below by default.
        mAxisLeft.calculate(yMin, yMax);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        List<String> names = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        for (LineDataSet set : mData.getDataSets()) {
            names.add(set.getLabel());
            colors.add(set.getColor(0));
        }
        float legendHeight = drawLegend(canvas, names, colors);

        float text = dp(10);
        mPaint.setTextSize(text);
        mPaint.setStyle(Paint.Style.FILL);
        int count = Math.max(mAxisLeft.getLabelCount(), 2);
        float yMin = mAxisLeft.mAxisMinimum;
        float yRange = mAxisLeft.mAxisMaximum - yMin;
        if (yRange == 0f) {
            yRange = 1f;
        }
        String[] yLabels = new String[count];
        float gutter = 0f;
        for (int i = 0; i < count; i++) {
            yLabels[i] = mAxisLeft.getFormattedLabel(yMin + yRange * i / (count - 1));
            gutter = Math.max(gutter, mPaint.measureText(yLabels[i]));
        }
        RectF area = new RectF(mOffsetLeft + gutter + dp(8), mOffsetTop + text,
                getWidth() - mOffsetRight - dp(12), getHeight() - mOffsetBottom - legendHeight - text * 2);

        // Grid lines and Y labels, evenly from the minimum up to the maximum.
        mPaint.setStrokeWidth(1f);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < count; i++) {
            float y = area.bottom - area.height() * i / (count - 1);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(area.left, y, area.right, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(yLabels[i], area.left - dp(4), y + text / 3, mPaint);
        }

        // One X label for each whole x value.
        float xMin = mXAxis.mAxisMinimum;
        float xRange = mXAxis.mAxisMaximum - xMin;
        if (xRange == 0f) {
            xRange = 1f;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        // One label for each whole x value, unlike MPAndroidChart, which spaces X labels by label
        // count and granularity.
        for (int x = (int) Math.ceil(xMin); x <= mXAxis.mAxisMaximum; x++) {
            float px = area.left + area.width() * (x - xMin) / xRange;
            canvas.drawText(mXAxis.getFormattedLabel(x), px, area.bottom + text * 1.5f, mPaint);
        }

        float dot = dp(4);
        canvas.save();
        canvas.clipRect(area.left - dot, area.top - dot, area.right + dot, area.bottom + dot);
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getValues();
            Path path = new Path();
            float[] px = new float[entries.size()];
            float[] py = new float[entries.size()];
            for (int i = 0; i < entries.size(); i++) {
                px[i] = area.left + area.width() * (entries.get(i).getX() - xMin) / xRange;
                py[i] = area.bottom - area.height() * (entries.get(i).getY() - yMin) / yRange;
                if (i == 0) {
                    path.moveTo(px[i], py[i]);
                } else {
                    path.lineTo(px[i], py[i]);
                }
            }
            mPaint.setColor(set.getColor(0));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < entries.size(); i++) {
                mPaint.setColor(set.getColor(0));
                canvas.drawCircle(px[i], py[i], dot, mPaint);
                mPaint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(px[i], py[i], dot / 2, mPaint);
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getValueTextColor());
                    // Point values use the left axis formatter here, while MPAndroidChart formats
                    // them with the data set's value formatter.
                    canvas.drawText(mAxisLeft.getFormattedLabel(entries.get(i).getY()), px[i], py[i] - dot * 2, mPaint);
                }
            }
        }
        canvas.restore();
    }
}

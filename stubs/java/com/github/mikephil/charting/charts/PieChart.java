package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's PieChart (not served by any registry): only the members
 * this app calls. It draws the slices clockwise from the rotation angle in the data set's
 * colours, the hole with its centre text, each slice's value (as a percentage of the total when
 * asked) and label, and the legend. It has no touch handling and no animation.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private final DecimalFormat mValueFormat = new DecimalFormat("0.#");

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Values are shown as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** In percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** In percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    /** In degrees, clockwise from three o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    // The stand-in has no touch handling, so these three settings have nothing to act on.
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** Nothing is ever highlighted here, so this only redraws. */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    /** Draws the final state at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getValues();
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        float total = 0f;
        for (int i = 0; i < entries.size(); i++) {
            labels.add(entries.get(i).getLabel());
            colors.add(set.getColor(i));
            total += entries.get(i).getValue();
        }
        float legendHeight = drawLegend(canvas, labels, colors);

        RectF area = new RectF(mOffsetLeft, mOffsetTop, getWidth() - mOffsetRight,
                getHeight() - mOffsetBottom - legendHeight);
        boolean outside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        // Outside texts need room around the pie for the value lines.
        float radius = Math.min(area.width(), area.height()) / 2
                / (outside ? 1.2f + set.getValueLinePart1Length() : 1.05f);
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float[] middles = new float[entries.size()];
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total > 0f ? entries.get(i).getValue() / total * 360f : 0f;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            middles[i] = angle + sweep / 2;
            angle += sweep;
        }

        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
            if (mDrawCenterText && mCenterText != null) {
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(dp(12));
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mCenterText.toString(), cx, cy + dp(4), mPaint);
            }
        }

        for (int i = 0; i < entries.size(); i++) {
            float value = entries.get(i).getValue();
            if (mUsePercentValues) {
                value = total > 0f ? value / total * 100f : 0f;
            }
            String valueText = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value) : mValueFormat.format(value);
            drawSliceTexts(canvas, set, middles[i], cx, cy, radius,
                    set.isDrawValuesEnabled() ? valueText : null, entries.get(i).getLabel());
        }
    }

    /**
     * Inside texts sit halfway across the ring; outside texts sit at the end of a value line that
     * goes out from the slice and then sideways. A label in the same place as the value goes one
     * line below it.
     */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float middle, float cx, float cy,
                                float radius, String valueText, String label) {
        double rad = Math.toRadians(middle);
        float cos = (float) Math.cos(rad);
        float sin = (float) Math.sin(rad);
        float inner = mDrawHole ? radius * (1f + mHoleRadius / 100f) / 2 : radius * 0.6f;
        float bend = radius * (1f + set.getValueLinePart1Length());
        float outX = cx + bend * cos + (cos >= 0 ? 1 : -1) * radius * set.getValueLinePart2Length();
        float outY = cy + bend * sin;
        boolean valueOut = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean labelOut = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;

        if (valueOut || labelOut) {
            float start = radius * set.getValueLinePart1OffsetPercentage() / 100f;
            mPaint.setColor(Color.DKGRAY);
            mPaint.setStrokeWidth(dp(1));
            canvas.drawLine(cx + start * cos, cy + start * sin, cx + bend * cos, cy + bend * sin, mPaint);
            canvas.drawLine(cx + bend * cos, cy + bend * sin, outX, outY, mPaint);
        }
        float valueSize = dp(set.getValueTextSize());
        if (valueText != null) {
            mPaint.setColor(set.getValueTextColor());
            mPaint.setTextSize(valueSize);
            mPaint.setTextAlign(valueOut ? (cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT) : Paint.Align.CENTER);
            canvas.drawText(valueText, valueOut ? outX : cx + inner * cos,
                    (valueOut ? outY : cy + inner * sin) + valueSize / 3, mPaint);
        }
        if (label != null) {
            float labelSize = dp(mEntryLabelTextSize);
            float below = valueText != null && valueOut == labelOut ? valueSize : 0f;
            mPaint.setColor(mEntryLabelColor);
            mPaint.setTextSize(labelSize);
            mPaint.setTextAlign(labelOut ? (cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT) : Paint.Align.CENTER);
            canvas.drawText(label, labelOut ? outX : cx + inner * cos,
                    (labelOut ? outY : cy + inner * sin) + labelSize / 3 + below, mPaint);
        }
    }
}

package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's Chart (not served by any registry): only the members this
 * app calls. What LineChart and PieChart share: the data, the legend and the extra offsets.
 */
public abstract class Chart<T> extends View {

    protected T mData;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Called after the data changed; subclasses recompute what they derive from it. */
    public void notifyDataSetChanged() {
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** In dp, added around the drawing. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mOffsetLeft = dp(left);
        mOffsetTop = dp(top);
        mOffsetRight = dp(right);
        mOffsetBottom = dp(bottom);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void drawNoData(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(dp(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
    }

    /**
     * Draws the legend as one row of colour boxes and labels along the bottom of the view and
     * returns the height it took (0 when disabled).
     */
    protected float drawLegend(Canvas canvas, List<String> labels, List<Integer> colors) {
        if (!mLegend.isEnabled() || labels.isEmpty()) {
            return 0f;
        }
        float text = dp(11);
        float height = text * 2;
        float x = mOffsetLeft + dp(4);
        float y = getHeight() - mOffsetBottom - height / 2;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(text);
        mPaint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) != null ? labels.get(i) : "";
            mPaint.setColor(colors.get(i));
            canvas.drawRect(x, y - text / 2, x + text, y + text / 2, mPaint);
            x += text * 1.4f;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, y + text / 3, mPaint);
            x += mPaint.measureText(label) + text;
        }
        return height;
    }
}

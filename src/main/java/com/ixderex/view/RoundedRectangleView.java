/*
 * Shows width, height and corner radius as millimetre labels at fixed pixel offsets from the
 * canvas centre. On each draw it rebuilds plt from RectangleConfig.blist(), using the radius,
 * segment number, width and height. The setters only store values, so a redraw is what refreshes
 * both the labels and plt, which getPlt then returns. A static helper converts density-independent
 * pixels to pixels.
 */
package com.ixderex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class RoundedRectangleView extends View {
    Paint bpaint;
    private Bitmap bitmap;
    private Matrix matrix;
    private RectF oval;
    private Point bmpCenter;
    private Point center;
    private Paint paint;
    private int mWidth;
    private int mHeight;

    /**
     * The radius is shown as the R label in millimetres; both values go first and second into
     * RectangleConfig, with defaults of 10 and 30.
     */
    double m_ArcRadius=10;
    double m_SegmentNumble=30;

    public double getM_ArcRadius() {
        return m_ArcRadius;
    }

    public void setM_ArcRadius(double m_ArcRadius) {
        this.m_ArcRadius = m_ArcRadius;
    }

    public double getM_SegmentNumble() {
        return m_SegmentNumble;
    }

    public void setM_SegmentNumble(double m_SegmentNumble) {
        this.m_SegmentNumble = m_SegmentNumble;
    }

    double m_ArcStartAngle;
    double m_ArcEndAngle;
    double m_ErrorValue;
    double PI2 = 6.28318;

    float topWidth = 200;
    float topHeight= 200;

    public float getTopWidth() {
        return topWidth;
    }

    public void setTopWidth(float topWidth) {
        this.topWidth = topWidth;
    }

    public float getTopHeight() {
        return topHeight;
    }

    public void setTopHeight(float topHeight) {
        this.topHeight = topHeight;
    }

    public float getDownWidth() {
        return downWidth;
    }

    public void setDownWidth(float downWidth) {
        this.downWidth = downWidth;
    }

    public float getDownHeight() {
        return downHeight;
    }

    public void setDownHeight(float downHeight) {
        this.downHeight = downHeight;
    }

    float downWidth;
    float downHeight;

    /**
     * Width and height in millimetres, shown as the W and H labels and passed third and fourth to
     * RectangleConfig; the defaults are 100 by 50.
     */
    double adwidth = 100;
    double adhight = 50;

    public double getAdwidth() {
        return adwidth;
    }

    public void setAdwidth(double adwidth) {
        this.adwidth = adwidth;
    }

    public double getAdhight() {
        return adhight;
    }

    public void setAdhight(double adhight) {
        this.adhight = adhight;
    }




    public RoundedRectangleView(Context context) {
        super(context);
    }

    public RoundedRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedRectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundedRectangleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    private Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (null == bitmap) {
            return null;
        }
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();//回收原始图片内存
        }

        return newBitmap;
    }

    RectF recta;
    double d_temp;
    double dbScalePltDraw ;
    int dwStaticWidth;
    int dwStaticHeight;

    int gap;


    Paint cpaint;
    Paint dpaint;
    Paint epaint;
    Paint fpaint;
    Paint gpaint;
    Paint apaint;
    int screenWidth ;
    int screenHeight ;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stored as ints, so screenWidth / 2 below is integer division: a 1081-pixel width gives
        // 540 before the offset is subtracted.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        bpaint = new Paint();
        bpaint.setAntiAlias(true); // 设置消除锯齿的标志位
        bpaint.setTextSize(44); // 字体大小
        bpaint.setTypeface(Typeface.DEFAULT_BOLD); // 默认粗体
        bpaint.setColor(Color.parseColor("#FF000000"));
        // On a 1080x1920 canvas the W, H and R labels start at (380, 120), (240, 340) and (140,
        // 600).
        canvas.drawText("W = "+adwidth+" mm",(int) (screenWidth / 2 - 160),
                (int) (screenHeight / 2 - 840), bpaint);
        canvas.drawText("H = "+adhight+" mm",(int) (screenWidth / 2 - 300),
                (int) (screenHeight / 2 - 620), bpaint);
        canvas.drawText("R = "+m_ArcRadius+" mm",(int) (screenWidth / 2 - 400),
                (int) (screenHeight / 2 - 360), bpaint);

        // Recomputed on every draw, so plt reflects the values that were set before the most
        // recent onDraw.
        plt =new RectangleConfig(m_ArcRadius,m_SegmentNumble,adwidth,adhight).blist();


    }
    /**
     * Starts empty, so getPlt returns an empty string if the view has never been drawn.
     */
    public  String plt = "";


    /**
     * Multiplies by the display density; for example, 10 dp at density 2.75 gives 27.5 px. It
     * reads no state of the view.
     */
    public static float pxFromDp(final Context context, final float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns the string built during the last draw, not one computed from the current field
     * values.
     */
    public String getPlt() {
        return plt;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }
}

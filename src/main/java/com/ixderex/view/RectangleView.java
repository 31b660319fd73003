/*
 * Shows the width and height of a rectangle as millimetre labels placed at fixed pixel offsets
 * from the canvas centre. Each draw also rebuilds the public plt string by passing the current wid
 * and hig to RectConfig.rectlist(), so plt follows whatever dimensions were set before the last
 * onDraw.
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

public class RectangleView extends View {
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
     * Width and height in millimetres, defaulting to 100 each; the setters only store the value,
     * so the labels and plt change only once the view is invalidated and redrawn.
     */
    double wid = 100;

    double hig = 100;
    public double getWid() {
        return wid;
    }

    public void setWid(double wid) {
        this.wid = wid;
    }

    public double getHig() {
        return hig;
    }

    public void setHig(double hig) {
        this.hig = hig;
    }




    public RectangleView(Context context) {
        super(context);
    }

    public RectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectangleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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

    double  screenWidth ;
    double screenHeight ;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so the label positions follow the current canvas size.
        screenWidth = canvas.getWidth();
        screenHeight = canvas.getHeight();
        bpaint = new Paint();
        bpaint.setAntiAlias(true); // 设置消除锯齿的标志位
        bpaint.setTextSize(44); // 字体大小
        bpaint.setTypeface(Typeface.DEFAULT_BOLD); // 默认粗体
        bpaint.setColor(Color.parseColor("#FF000000"));
        // Baselines sit at the canvas centre minus fixed pixel offsets; on a 1080x1920 canvas the
        // W label starts at (380, 120) and the H label at (240, 340).
        canvas.drawText("W = "+wid+" mm",(int) (screenWidth / 2.0) - 160,
                (int) (screenHeight / 2.0) - 840, bpaint);
        canvas.drawText("H = "+hig+" mm",(int) (screenWidth / 2.0) - 300,
                (int) (screenHeight / 2.0) - 620, bpaint);
        // Rebuilt on every draw from the current wid and hig; until the first draw, plt holds
        // null.
        plt =new RectConfig(wid,hig).rectlist();

    }
    public  String plt;

    @Override
    public void invalidate() {
        super.invalidate();
    }
}

/*
 * Renders a set of plot shapes scaled to the view. The caller passes the shapes and the drawing's
 * extents to init, which stores them and requests a redraw, while onMeasure records the size the
 * parent offers. onDraw multiplies each point by the view height divided by MaxYLenght and shifts
 * it so the scaled extents sit in the middle. A segment is drawn only between two consecutive
 * points whose pen flag is 'D'. The static helpers scale, rotate and convert dp to pixels without
 * touching the drawing state.
 */
package com.ixderex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixderex.data.PltDataPoint;
import com.ixderex.data.SpClassPoint;

import java.util.List;

/**
 * Draws every shape's pen-down segments in blue, or in red for shapes whose getSelect() is true. It
 * scales to fit the view height and centres the drawing on both axes.
 */
public class DrawModelPagePltView extends View{

    private List<SpClassPoint> spClassPoints;
    private Context mContext;
    private int widthScreen = 0;
    private int heightScreen = 0;
    private int MaxXLenght = 0;
    private int MaxYLenght = 0;
    private boolean isTiny = true;

    private float scaleNum;


    public DrawModelPagePltView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    public DrawModelPagePltView(Context context) {
        this(context, null);
        this.mContext = context;

    }

    public DrawModelPagePltView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public void init(Context context,List<SpClassPoint> spClassPoints,int MaxX,int MaxY,boolean isTiny) {
        this.mContext = context;
        this.MaxXLenght = MaxX;
        this.MaxYLenght = MaxY;
        this.spClassPoints = spClassPoints;
        this.isTiny = isTiny;
        invalidate();
    }

    public void init(Context context,List<SpClassPoint> spClassPoints,int MaxX,int MaxY) {
        // Keeps the current isTiny value, which starts as true.
        init(context, spClassPoints, MaxX, MaxY, isTiny);
    }

    public void setSpClassPoints(List<SpClassPoint> spClassPoints) {
        this.spClassPoints = spClassPoints;
        invalidate();
    }

    public List<SpClassPoint> getSpClassPoints() {
        return spClassPoints;
    }

    private int measureWidth(int pWidthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);// 得到模式
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);// 得到尺寸

        // 任何模式下都取父容器给出的尺寸
        switch (widthMode) {
            // AT_MOST has no statements of its own and falls through to EXACTLY.
            case MeasureSpec.AT_MOST:

            case MeasureSpec.EXACTLY:
                result = widthSize; // 父容器当前指定的大小
                break;
            case MeasureSpec.UNSPECIFIED:
                result = widthSize;
                break;
        }

        return result;
    }

    private int measureHeight(int pHeightMeasureSpec) {
        int result = 0;
        int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
        int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = heightSize;
                break;
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still sets the measured dimension, and the two fields only keep the spec
        // sizes for drawing.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        this.widthScreen = this.measureWidth(widthMeasureSpec);
        this.heightScreen = this.measureHeight(heightMeasureSpec);

        // The guard skips the division when any of the three values is zero, leaving scaleNum as
        // it was.
        if(this.widthScreen!=0 &&this.heightScreen!=0&&MaxYLenght!=0){
            scaleNum = ((float) heightScreen) / (float) MaxYLenght;
        }

    }

    /**
     * Returns a new bitmap scaled by ratio on both axes, and a null input yields null. Example:
     * 100x50 at 0.5 becomes 50x25.
     */
    private static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint pltPaint = new Paint();
        pltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pltPaint.setAntiAlias(true);
        pltPaint.setStrokeJoin(Paint.Join.MITER);
        pltPaint.setStrokeWidth(2.0f);


        if(spClassPoints!=null && spClassPoints.size() > 0){
            for (int im = 0; im < spClassPoints.size(); im++) {
                pltPaint.setColor(spClassPoints.get(im).getSelect() ? Color.RED : Color.parseColor("#3B8FFF"));

                // The loop stops one short of the end because each step pairs point i with i+1, so
                // a one-point shape draws nothing.
                for (int i = 0; i < spClassPoints.get(im).getPointList().size() - 1; i++) {

                    if (spClassPoints.get(im).getPointList().get(i).getPD() == 'D'
                            && spClassPoints.get(im).getPointList().get(i + 1).getPD() == 'D') {

                        // Scaling by height alone keeps the aspect ratio and fills the view's
                        // height. Example: height 800 and MaxYLenght 400 give a factor of 2.
                        float ScaleNum = ( (float)heightScreen ) / (float) MaxYLenght;
                        float startX = spClassPoints.get(im).getPointList().get(i).getX()*ScaleNum;
                        float endX = spClassPoints.get(im).getPointList().get(i + 1).getX()*ScaleNum;
                        float startY = spClassPoints.get(im).getPointList().get(i).getY()*ScaleNum;
                        float endY = spClassPoints.get(im).getPointList().get(i + 1).getY()*ScaleNum;

                        // Each coordinate is shifted by half the unused space to centre the
                        // drawing. Example: width 1000, MaxXLenght 300 and factor 2 give a drawn
                        // width of 600 and an x offset of 200. The y offset is 0 because the
                        // height is filled.
                        canvas.drawLine(startX+(widthScreen -MaxXLenght*ScaleNum)/2, startY+(heightScreen -MaxYLenght*ScaleNum)/2,
                                endX+(widthScreen -MaxXLenght*ScaleNum)/2, endY+(heightScreen -MaxYLenght*ScaleNum)/2, pltPaint);
                    }
                }
            }
        }
    }

    /*
     *  根据角度将图片进行旋转
     * */
    public static Bitmap getRotateBitmap(Bitmap b, float rotateDegree) {
        // Rotates about the origin, and createBitmap fits the result into a new bitmap, so a
        // 90-degree turn of 100x50 gives 50x100.
        Matrix matrix = new Matrix();
        matrix.postRotate((float) rotateDegree);
        Bitmap rotaBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                b.getHeight(), matrix, false);
        return rotaBitmap;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 3dp at density 1.5 is
        // 4.5, plus 0.5 gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Draws a thumbnail of a plot: every shape in black, one chosen shape again in red on top, and a
 * selected or unselected icon in the top right corner. init stores the shapes, extents and flag,
 * builds the paint and derives the scale from the current width. onSizeChanged derives the scale
 * again once the real size is known. onDraw joins consecutive points whose pen flag is 'D' and
 * centres the scaled extents in the view.
 */
package com.ixderex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixderex.data.PltDataPoint;
import com.ixderex.data.SpClassPoint;
import com.ixderex.zeroplotter.R;

import java.util.List;

public class DrawSmallPltView extends View {

    private List<SpClassPoint> spClassPoints;
    private SpClassPoint spClassPoint;
    private int MaxXLenght, MaxYLenght;
    private int widthScreen, heightScreen;
    private Bitmap bitmap;
    private boolean isSelect;

    private Paint pltPaint;
    private int ItemWith;
    private int ItemHeight;
    private float scaleNum;


    public void init(List<SpClassPoint> splist, SpClassPoint selectSp, int mx, int my, int itemw,int itemh,boolean ischoise) {
        this.MaxXLenght = mx;
        this.MaxYLenght = my;
        this.spClassPoint = selectSp;
        this.spClassPoints = splist;
        this.ItemWith = itemw;
        this.ItemHeight = itemh;
        this.isSelect = ischoise;
        // Before layout getWidth() returns 0, which makes scaleNum 0 here. onSizeChanged then
        // recomputes it from the real width.
        widthScreen = this.getWidth();
        heightScreen = this.getHeight();
        // The scale maps 45% of the width, truncated to an int, onto mx when mx is below my, and
        // onto my otherwise. Example: width 200, mx 100 and my 400 give 90 / 100 = 0.9.
        if (MaxXLenght < MaxYLenght) {
            scaleNum = ((float) ((int) (widthScreen * 0.45))) / (float) mx;
        } else {
            scaleNum = ((float) ((int) (widthScreen * 0.45))) / (float) my;
        }

        // init must run before the first draw, because onDraw calls setColor on this paint without
        // a null check.
        pltPaint = new Paint();
        pltPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        pltPaint.setAntiAlias(true);
        pltPaint.setStrokeJoin(Paint.Join.MITER);
        pltPaint.setColor(Color.BLACK);
        pltPaint.setStrokeWidth(1.0f);

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.widthScreen = this.getWidth();
        this.heightScreen = this.getHeight();
        // Same rule as in init, using the stored extents.
        if (MaxXLenght < MaxYLenght) {
            scaleNum = ((float) ((int) (widthScreen * 0.45))) / (float) MaxXLenght;
        } else {
            scaleNum = ((float) ((int) (widthScreen * 0.45))) / (float) MaxYLenght;
        }
    }

    public DrawSmallPltView(Context context) {
        this(context, null);
    }

    public DrawSmallPltView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawSmallPltView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (spClassPoints != null && spClassPoints.size() > 0) {
            for (int im = 0; im < spClassPoints.size(); im++) {

                // Consecutive points are paired, so a one-point shape draws nothing.
                for (int i = 0; i < spClassPoints.get(im).getPointList().size() - 1; i++) {

                    if (spClassPoints.get(im).getPointList().get(i).getPD() == 'D'
                            && spClassPoints.get(im).getPointList().get(i + 1).getPD() == 'D') {

                        float startX = spClassPoints.get(im).getPointList().get(i).getX() * scaleNum;
                        float endX = spClassPoints.get(im).getPointList().get(i + 1).getX() * scaleNum;
                        float startY = spClassPoints.get(im).getPointList().get(i).getY() * scaleNum;
                        float endY = spClassPoints.get(im).getPointList().get(i + 1).getY() * scaleNum;

                        // Half of the space left after scaling is added on each axis to centre the
                        // drawing. With width 200, MaxXLenght 100 and scale 0.9, the x offset is
                        // (200 - 90) / 2 = 55.
                        canvas.drawLine(startX + (widthScreen - MaxXLenght * scaleNum) / 2, startY + (heightScreen - MaxYLenght * scaleNum) / 2,
                                endX + (widthScreen - MaxXLenght * scaleNum) / 2, endY + (heightScreen - MaxYLenght * scaleNum) / 2, pltPaint);
                    }
                }
            }
        }

        // The chosen shape is drawn after all the others, so its red lines cover the black ones
        // where they overlap.
        pltPaint.setColor(Color.RED);
        if(spClassPoint!=null && spClassPoint.getPointList().size() > 0){
            for (int i = 0; i < spClassPoint.getPointList().size() - 1; i++) {
                if (spClassPoint.getPointList().get(i).getPD() == 'D'
                        && spClassPoint.getPointList().get(i + 1).getPD() == 'D') {
                    float startX = spClassPoint.getPointList().get(i).getX()*scaleNum;
                    float endX = spClassPoint.getPointList().get(i + 1).getX()*scaleNum;
                    float startY = spClassPoint.getPointList().get(i).getY()*scaleNum;
                    float endY = spClassPoint.getPointList().get(i + 1).getY()*scaleNum;

                    canvas.drawLine(startX + (widthScreen - MaxXLenght * scaleNum) / 2, startY + (heightScreen - MaxYLenght * scaleNum) / 2,
                            endX + (widthScreen - MaxXLenght * scaleNum) / 2, endY + (heightScreen - MaxYLenght * scaleNum) / 2, pltPaint);
                }
            }
        }

        // The paint persists between draws, so it is set back to black for the next pass's first
        // loop.
        pltPaint.setColor(Color.BLACK);
        // The icon bitmap is decoded again on every draw.
        if(isSelect){
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.small_select);
        }else{
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.small_unselect);
        }
        //在右上方绘制小图标
        canvas.drawBitmap(bitmap, widthScreen - bitmap.getWidth() - 5, 5, null);
    }
}

package com.ixderex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Tab icon with a red badge at its top right corner. Mode 1 draws a plain dot, any other mode a
 * larger dot holding the message number. No badge is drawn while setHaveMesage is false.
 */
public class PointImageView extends ImageView {

    private int messageNum = 0;
    private int pointMode = 1;
    private boolean haveMesage = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
        invalidate();
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
        invalidate();
    }

    public void setHaveMesage(boolean haveMesage) {
        this.haveMesage = haveMesage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!haveMesage) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float r = (pointMode == 1 ? 4 : 8) * density;
        float cx = getWidth() - r;
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, r, r, paint);
        if (pointMode != 1) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(11 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is moved down by half the text height so the number sits centred.
            canvas.drawText(String.valueOf(messageNum), cx, r - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}

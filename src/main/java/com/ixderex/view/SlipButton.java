package com.ixderex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off slide switch drawn with shapes: a green track with the knob on the right when on, a grey
 * track with the knob on the left when off. A tap toggles it and reports the new state; setCheck
 * only sets and redraws, so setting it from a device reply cannot send the command again.
 */
public class SlipButton extends View {

    private boolean isChecked = false;
    private OnChangedListener onChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setCheck(boolean isChecked) {
        this.isChecked = isChecked;
        invalidate();
    }

    public void SetOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public boolean performClick() {
        isChecked = !isChecked;
        invalidate();
        if (onChangedListener != null) {
            onChangedListener.OnChanged(isChecked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 50 x 28 dp unless the layout gives a size.
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        paint.setColor(isChecked ? Color.parseColor("#4CD964") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked ? w - r : r, r, r - 3, paint);
    }

    public interface OnChangedListener {
        void OnChanged(boolean checkState);
    }
}

/*
 * Draws a pill-shaped switch and reports each click to a listener as a request to turn on or off.
 * The shown state changes only when setOpened is called.
 */
package com.ixrelin.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件，点击时通知监听者切换状态
 */
public class SwitchView extends View {

    private boolean opened;
    private OnStateChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The request follows the current state, and the view does not flip itself. A listener
        // that accepts the request must call setOpened to redraw.
        boolean handled = super.performClick();
        if (listener != null) {
            if (opened) {
                listener.toggleToOff(this);
            } else {
                listener.toggleToOn(this);
            }
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(opened ? Color.rgb(76, 175, 80) : Color.rgb(189, 189, 189));
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is half the height less 3 px. With w=100 and h=40, its centre sits at
        // x=20 when off and x=80 when on, with radius 17.
        canvas.drawCircle(opened ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
    }

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }
}

/*
 * ViewPager that pages vertically. Its page transformer cancels the horizontal slide and moves
 * pages up and down instead. Touch events have their axes swapped, so vertical drags drive the
 * normal horizontal paging.
 */
package com.ixrelin.lockscreen.view.verticalviewpager.transforms;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下翻页的ViewPager：触摸的横纵坐标互换，页面按纵向摆放
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installs the vertical movement even when no extra transformer is given.
        setPageTransformer(false, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
                if (transformer != null) {
                    transformer.transformPage(page, position);
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Maps each axis proportionally onto the other, so on a 1080×1920 view a touch at (0,
        // 1920) becomes (1080, 0). Applying the swap twice restores the original point.
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps the axes back so that children still receiving this event see real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}

/*
 * Slows page changes on a ViewPager by using reflection to replace its private scroller with one
 * that always animates for 600 ms.
 */
package com.ixrelin.lockscreen.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewPagerUtil {

    private static final int SCROLL_DURATION = 600;

    /**
     * 替换ViewPager的Scroller，让页面切换慢一些
     */
    public static void setViewPagerScrollSpeed(ViewPager viewPager) {
        try {
            // The field name must match ViewPager's private field. If the field is absent or
            // cannot be set, the exception is only printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(viewPager.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class FixedSpeedScroller extends Scroller {

        FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
        }
    }
}

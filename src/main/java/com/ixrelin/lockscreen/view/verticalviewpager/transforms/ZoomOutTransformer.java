/*
 * Shrinks pages to no less than 85% and fades them to no less than 50% as they leave the centre.
 * At position 0.1, scale is 0.9 and alpha is 0.5 + 0.05/0.15 × 0.5 ≈ 0.67. From 0.15 on, both stay
 * at their minimums.
 */
package com.ixrelin.lockscreen.view.verticalviewpager.transforms;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页时离开的页面缩小变淡
 */
public class ZoomOutTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public ZoomOutTransformer(Context context) {
    }

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}

/*
 * Returns a new bitmap stretched to the given size, with width and height scaled independently.
 * For example, scaling 200×100 to 100×100 uses factors 0.5 and 1.0.
 */
package com.ixrelin.lockscreen.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageViewUtil {

    /**
     * 把图片缩放到指定的宽高
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

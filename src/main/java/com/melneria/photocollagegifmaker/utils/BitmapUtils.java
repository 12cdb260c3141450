/*
 * Scales a bitmap by a single factor so that it fits inside a given box.
 */
package com.melneria.photocollagegifmaker.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    public enum ScaleMode {
        /**
         * Keeps the aspect ratio and fits inside the given box.
         */
        FIT
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
        // The smaller ratio wins: 400x200 into 260x260 gives 0.65, so 260x130. Neither side drops
        // below 1 px.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}

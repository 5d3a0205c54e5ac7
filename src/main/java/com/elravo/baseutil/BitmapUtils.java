package com.elravo.baseutil;

import android.graphics.BitmapFactory;

public class BitmapUtils {
    /** Largest power of two keeping the decoded image at least the requested size. */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int size = 1;
        // A non-positive request keeps full size. E.g. 4000x3000 asked at 1000x700 gives 4, since
        // 8 leaves width 500.
        if (reqWidth <= 0 || reqHeight <= 0) return size;
        while (options.outWidth / (size * 2) >= reqWidth && options.outHeight / (size * 2) >= reqHeight) size *= 2;
        return size;
    }
}

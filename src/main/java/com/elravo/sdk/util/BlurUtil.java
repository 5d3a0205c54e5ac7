package com.elravo.sdk.util;

import android.graphics.Bitmap;

public final class BlurUtil {
    private BlurUtil() {}

    /** A blurred copy (downscale, two box-blur passes, upscale) at width x height, or the source size when those are 0. */
    public static Bitmap blur(Bitmap src, int width, int height) {
        if (src == null) return null;
        int outW = width > 0 ? width : src.getWidth();
        int outH = height > 0 ? height : src.getHeight();
        int w = Math.max(1, src.getWidth() / 8), h = Math.max(1, src.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(src, w, h, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            px = boxBlur(px, w, h, 2, true);
            px = boxBlur(px, w, h, 2, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(out, outW, outH, true);
    }

    private static int[] boxBlur(int[] in, int w, int h, int r, boolean horizontal) {
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    int xx = horizontal ? x + k : x, yy = horizontal ? y : y + k;
                    if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                    int c = in[yy * w + xx];
                    a += c >>> 24; rr += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                out[y * w + x] = (a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return out;
    }
}

package com.cyvolio.library.utils;

import android.graphics.Bitmap;

/**
 * Bitmap effects.
 */
public final class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * A blurred copy of the bitmap: each pixel becomes the mean of the square of side
     * 2 * radius + 1 around it (a box blur, run across and then down). The source is left
     * unchanged; a radius below 1 returns a plain copy, and null stays null.
     */
    public static Bitmap fastblur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap bitmap = source.copy(source.getConfig() == null ? Bitmap.Config.ARGB_8888 : source.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxBlur(pixels, temp, w, h, radius, 1, w);
        boxBlur(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Blurs each of the lines of src along one direction into dst: a line has length pixels that
     * lie step apart, and line k starts at k * lineStep.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int lo = Math.max(0, i - radius);
                int hi = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = lo; j <= hi; j++) {
                    int c = src[start + j * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                int n = hi - lo + 1;
                dst[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

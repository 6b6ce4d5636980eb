/*
 * Adapts an Android Bitmap to ZXing's LuminanceSource by turning each ARGB pixel into one grey
 * byte, stored row by row in an array of width times height bytes.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] matrix;
    
    protected BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        matrix = new byte[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pix, 0, getWidth(), 0, 0, getWidth(), getHeight());

        for (int i = 0; i < pix.length; i++) {
            // Weighted average of red, green and blue (green counted twice), e.g. 0xFF336699
            // becomes 0x66.
            int r = (pix[i] >> 16) & 0xff;
            int g = (pix[i] >> 8) & 0xff;
            int b = pix[i] & 0xff;
            matrix[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getMatrix() {
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Copies row y starting at offset y*width. The caller must pass a non-null row of at least
        // width bytes, because this method neither checks nor allocates it.
        System.arraycopy(matrix, y * getWidth(), row, 0, getWidth());
        return row;
    }

}

package com.cyvolio.timealbum.ui.qrcode.util;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource extends LuminanceSource {

    private byte[] matrix;
    
    protected BitmapLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];
        matrix = new byte[bitmap.getWidth() * bitmap.getHeight()];

        // Stride equals width, so pixels land row after row, matching matrix indexing.
        bitmap.getPixels(pix, 0, getWidth(), 0, 0, getWidth(), getHeight());

        for (int i = 0; i < pix.length; i++) {
            // Keeps only the low 8 bits (blue channel) as luminance, e.g. 0xFF336699 becomes 0x99.
            matrix[i] = (byte) pix[i];
        }
    }

    @Override
    public byte[] getMatrix() {
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Copies width bytes from offset y*width; row must be non-null and at least width long.
        System.arraycopy(matrix, y * getWidth(), row, 0, getWidth());
        return row;
    }

}

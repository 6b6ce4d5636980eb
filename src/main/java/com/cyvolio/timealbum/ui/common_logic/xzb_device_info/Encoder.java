/*
 * Draws a string as a QR code bitmap. Builder collects the colours, size and margin, and build
 * copies them into an Encoder whose fields never change afterwards. encode asks ZXing's
 * QRCodeWriter for a bit matrix of the requested size. It then paints each cell in the code colour
 * or the background colour and copies the pixels into an ARGB_8888 bitmap.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_device_info;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.cyvolio.library.utils.XLLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码生成: draws a text as a QR code bitmap of the built size, colours and quiet-zone margin.
 */
public final class Encoder {

    private static final String TAG = Encoder.class.getSimpleName();

    private final int backgroundColor;
    private final int codeColor;
    private final int width;
    private final int height;
    private final int margin;

    private Encoder(Builder builder) {
        backgroundColor = builder.backgroundColor;
        codeColor = builder.codeColor;
        width = builder.width;
        height = builder.height;
        margin = builder.margin;
    }

    /** The QR code of the text, or null when it cannot be encoded. */
    public Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        // UTF-8 lets non-ASCII text, such as Chinese, be encoded. MARGIN is ZXing's quiet zone in
        // modules; with 0 the code reaches the bitmap edges.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
            // The size is read from the matrix, not the builder. QRCodeWriter returns a larger
            // matrix than requested when the code does not fit in width by height.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row. With w = 200, the cell (5, 2) lands at index 2
                    // * 200 + 5 = 405.
                    pixels[y * w + x] = matrix.get(x, y) ? codeColor : backgroundColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            XLLog.w(TAG, "encode failed: " + e);
            return null;
        }
    }

    public static final class Builder {
        /**
         * The defaults are opaque white, opaque black, 200 by 200 pixels, and no quiet zone.
         */
        private int backgroundColor = 0xFFFFFFFF;
        private int codeColor = 0xFF000000;
        private int width = 200;
        private int height = 200;
        private int margin = 0;

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setCodeColor(int color) {
            codeColor = color;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Encoder build() {
            return new Encoder(this);
        }
    }
}

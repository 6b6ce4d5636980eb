/*
 * Decodes a barcode from an Android Bitmap by turning its pixels into grey values with
 * BitmapLuminanceSource, binarizing them with HybridBinarizer and passing the result to the shared
 * MultiFormatReader. Both a null bitmap and an image with no code found return null instead of
 * throwing.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.cyvolio.library.utils.XLLog;

/**
 * ZXing的二维码识别类
 */
public class BitmapDecoder {
    private static final String TAG = BitmapDecoder.class.getSimpleName();
    /**
     * Taken from the QrDecodeHelper singleton, so this reader and its format hints are shared with
     * QrDecodeHelper.decode.
     */
    MultiFormatReader reader = QrDecodeHelper.getInstance().getMultiFormatReader();

    public BitmapDecoder(Context context) {
        super();

    }

    public Result decodeBitmap(Bitmap bitmap) {

        XLLog.log(TAG, "getRawResult bitmap width , height : "
                + (bitmap != null ? bitmap.getWidth() + " , " + bitmap.getHeight() : "-1"));
        Result rawResult = null;
        if (null == bitmap) {
            return rawResult;
        }

        try {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))));
        } catch (NotFoundException e) {
            XLLog.d(TAG, "getRawResult NotFoundException!!!");
            XLLog.log(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }

        return rawResult;
    }
}

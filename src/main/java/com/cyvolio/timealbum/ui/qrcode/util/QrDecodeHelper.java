/*
 * Holds one process-wide MultiFormatReader limited to the format sets that getDecodeFormats
 * collects, and uses it to decode planar YUV luminance data. getInstance creates the singleton
 * lazily without locking. getMultiFormatReader builds the reader and its hints on first use.
 * decode returns null until that reader exists, and it resets the reader after every attempt.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.cyvolio.library.utils.XLLog;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public class QrDecodeHelper {

	 private static final String TAG = QrDecodeHelper.class.getSimpleName();
	private static QrDecodeHelper instance = null;
	private Vector<BarcodeFormat> decodeFormats;
	private MultiFormatReader reader;
	
	private QrDecodeHelper() {
		
		
	}

	 
	public static QrDecodeHelper getInstance() {
	    if(instance==null){
	    	instance = new QrDecodeHelper();
	    }
		return instance;
	}
	public Result decode(PlanarYUVLuminanceSource source) { 
		
		Result rawResult = null;
		XLLog.e(TAG,"decode source != null : " + (source != null));
		// The reader is created only by getMultiFormatReader, which BitmapDecoder's field
		// initializer calls, so that call must come before any decode can succeed.
		if(source == null || reader == null) {return rawResult;}

		if (source != null) {

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

			XLLog.log(TAG, "decode bitmap.getWidth()  : " + bitmap.getWidth()
					+ " , bitmap.getHeight() : " + bitmap.getHeight());
			try {
			    getMultiFormatReader();
				rawResult = reader.decodeWithState(bitmap);
			} catch (NotFoundException re) {
				XLLog.d(TAG, "NotFoundException!!!");
				XLLog.d(TAG, "Exception : " + re.getLocalizedMessage());
			} finally {
				// The reset in finally clears decoder state whether or not a code was found.
				// Exceptions other than NotFoundException still propagate after the reset.
				reader.reset();
			}
		}

		return rawResult;
	}

    public Vector<BarcodeFormat> getDecodeFormats() {
        // The list is rebuilt when it is null or empty, so a caller that clears the returned
        // Vector gets the default set back on the next call.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(BarcodeFormatSets.ONE_D_FORMATS);
            decodeFormats.addAll(BarcodeFormatSets.QR_CODE_FORMATS);
            decodeFormats.addAll(BarcodeFormatSets.DATA_MATRIX_FORMATS);
        }
        XLLog.log(TAG, "getBarcodeFormat mDecodeFormats size : " + (decodeFormats != null ? decodeFormats.size() : -1));
        XLLog.d(TAG, "getBarcodeFormat contains CODE_39 : " + (decodeFormats != null ? decodeFormats.contains(BarcodeFormat.CODE_39) : null));
        return decodeFormats;
    }
	 
    public MultiFormatReader getMultiFormatReader() {
        XLLog.log(TAG, "getMyMultiFormatReader...");
        // Hints are applied once, when the reader is created. Later calls return the same
        // configured reader.
        if (reader == null) {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
                    DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, getDecodeFormats());

            reader = new MultiFormatReader();
            reader.setHints(hints);
        }
        return reader;
    }
}

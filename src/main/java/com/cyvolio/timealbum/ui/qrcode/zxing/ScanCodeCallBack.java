/*
 * Contract between a zxing-based scanner and its host. It defines integer message IDs for the
 * host's Handler and string keys for a barcode bitmap and its scale factor. It also declares
 * callbacks to redraw the viewfinder, deliver decoded text or a zxing Result with its bitmap, and
 * track focusing state.
 */
package com.cyvolio.timealbum.ui.qrcode.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.google.zxing.Result;

public interface ScanCodeCallBack {
	//扫描二维码相关
	static final int ID_DECODE = 1;
	static final int ID_AUTO_FOCUS = 2;
	static final int ID_RESTART_PREVIEW = 3;
	static final int ID_DECODE_SUCCEEDED = 4;
	static final int ID_QUIT = 5;
	/**
	 * The IDs are distinct values from 1 to 7, and ID_DECODE_FAILED is 7 while ID_AUTO_FUCUS_DONE
	 * is 6.
	 */
	static final int ID_DECODE_FAILED = 7;
	static final int ID_AUTO_FUCUS_DONE = 6;
	String BARCODE_BITMAP = "barcode_bitmap";
	String BARCODE_SCALED_FACTOR = "barcode_scaled_factor";
	
	public Handler getHandlerScanCode();

	public void drawViewScanCode();
	
	public void drawAppViewfinder();

	public View getViewScanCode();
	
	public void handleScanCode(String result, Bitmap bmp);
	
	public void handleAppDecode(Result result, Bitmap barcode);

	public void setIsFocusing(boolean isFocusing);

}

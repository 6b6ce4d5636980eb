/*
 * Process-wide helper for the QR scanner screens. It scales and rotates bitmaps to the screen size
 * that the constructor captures once. It also converts full-width text, copies text to the
 * clipboard, checks the network and reads orientation and density. Instance methods depend on the
 * Context passed to the first getInstance call, while the static ones take their own Context.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyvolio.library.utils.DimenUtil;

public class QrcodeUtil {
	/**
	 * Created by the first getInstance call and reused afterwards, so later Context arguments are
	 * ignored.
	 */
	private static QrcodeUtil mInstance;
	/**
	 * Holds the first Context for the life of the singleton; getDensity, isNetWorkOn and
	 * getAppCaptureFrameHeight read from it.
	 */
	private Context mActivity;
	private int mScreenWidth;
	private int mScreenHeight;

	public static synchronized QrcodeUtil getInstance(Context activity) {
		if (mInstance == null) {
			mInstance = new QrcodeUtil(activity);
		}
		return mInstance;
	}

	private QrcodeUtil(Context activity) {
		this.mActivity = activity;
		getScreenSize(mActivity);
	}

	/**
	 * Fills mScreenWidth and mScreenHeight as a side effect. If the Context is not an Activity,
	 * both stay 0 and the returned array is {0, 0}.
	 */
	private int[] getScreenSize(Context activity) {
		int[] size = new int[2];

		if (activity instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) activity).getWindow().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);
			mScreenWidth = dm.widthPixels;
			mScreenHeight = dm.heightPixels;

			size[0] = mScreenWidth;
			size[1] = mScreenHeight;
		}

		return size;
	}
	
	public int getScreenWidth() {
		return mScreenWidth;
	}
	
	public int getScreenHeight(){
		return mScreenHeight;
	}
	
	/**
	 * 旋转和压缩二维码图片
	 * @param sourceBitmap 二维码图片
	 */
	public Bitmap rotateAndScaleBitmap(Bitmap sourceBitmap){
		if(sourceBitmap == null){
			return null;
		} else {
			int screenW = mScreenWidth;
			int screenH = mScreenHeight;
			float sx = (float) screenW / sourceBitmap.getWidth();
			float sy = (float) screenH / sourceBitmap.getHeight();
			Matrix matrix = new Matrix();
			float sxy;
			//如果图片宽度不小于高度，则旋转90°并按旋转后的宽高计算缩放比例
			if(sourceBitmap.getWidth() >= sourceBitmap.getHeight()){
				// A source that is landscape or square is turned 90° about its centre, so the
				// scale ratios below swap width and height. For example, a 400x300 source on a
				// 1080x1920 screen gives sx = 1080/300 = 3.6 and sy = 1920/400 = 4.8.
				matrix.setRotate(90, sourceBitmap.getWidth()/2f, sourceBitmap.getHeight()/2f);
				sx = (float) screenW / sourceBitmap.getHeight();
				sy = (float) screenH / sourceBitmap.getWidth();	
			}
			// The larger ratio is applied to both axes, so the result covers the screen on both
			// sides and keeps its aspect ratio. In the example, 4.8 gives 1440x1920.
			sxy = sx > sy ? sx : sy;
			matrix.postScale(sxy, sxy);
			
			Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
			// When createBitmap makes a new bitmap the source is recycled, so callers must not use
			// the bitmap they passed in afterwards.
			if(sourceBitmap != rotatedBitmap){
				sourceBitmap.recycle();
				return rotatedBitmap;
			} else{
				return sourceBitmap;
			}
		}
	}
	
	/**
	 * 压缩二维码图片
	 * @param srcBitmap 二维码图片
	 */
	public Bitmap scaleBitmap(Bitmap srcBitmap, float x, float y){
		Matrix matrix = new Matrix();
		// Stretches to exactly x by y pixels and ignores the aspect ratio. For example, a 200x100
		// source with x=400 and y=400 gets scale factors 2 and 4.
		matrix.setScale(x / srcBitmap.getWidth(), y / srcBitmap.getHeight());

		
		Bitmap rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
		if(srcBitmap != rotatedBitmap){
			srcBitmap.recycle();
			return rotatedBitmap;
		} else{
			return srcBitmap;
		}
	}
	
	public Bitmap scaleBitmap(Bitmap srcBitmap){
		Matrix matrix = new Matrix();
		// Stretches the image to the captured screen size on each axis independently.
		matrix.setScale(mScreenWidth / (float) srcBitmap.getWidth(), mScreenHeight / (float) srcBitmap.getHeight());

		Bitmap rotatedBitmap;
		try {
			rotatedBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
			if(srcBitmap != rotatedBitmap){
				srcBitmap.recycle();
				return rotatedBitmap;
			} else{
				return srcBitmap;
			}
		} catch (OutOfMemoryError e) {
			return srcBitmap;
		}
	}


	/**
	 * 将图片旋转90°
	 * @param bitmap 原图片
	 */
	public Bitmap rotateBitmap(Bitmap bitmap){
		if(bitmap==null){
			return null;			
		}
		
		Matrix matrix = new Matrix();
		matrix.setRotate(90,bitmap.getWidth()/2f,bitmap.getHeight()/2f);
		Bitmap rotatedBitmap;
		try {
			rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if(bitmap != rotatedBitmap){
				bitmap.recycle();
				return rotatedBitmap;
			} else{
				return bitmap;
			}
		} catch (OutOfMemoryError e) {
			// The original bitmap is returned unrotated and still usable when memory runs out.
			return bitmap;
		}
	}

	//全角字符转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space and becomes an ASCII space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Full-width forms 65281 to 65374 shift down by 65248 onto ASCII 33 to 126. For
			// example, 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public  float getDensity(){
		return mActivity.getResources().getDisplayMetrics().density;
	}
	
	public int getResIdByFilename(String name) {
		return 0;
	}
	
	public static void copy2Clipboard(Context activity, String copyString) {
		ClipboardManager clipboard = (ClipboardManager) activity
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Uses the older android.text ClipboardManager, which sets plain text only.
		clipboard.setText(copyString);
	}

	public boolean isNetWorkOn() {
		boolean isActive = false;
		ConnectivityManager outerManager = null;
		try {
			outerManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (outerManager == null) {
				return false;
			}

			NetworkInfo networkInfo = outerManager.getActiveNetworkInfo();

			if (networkInfo != null && networkInfo.isConnected()) {
				// Reports true only when an active network exists, reports connected, and is in
				// state CONNECTED. Any exception returns false.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					isActive = true;
				}
			}

		} catch (Exception e) {
			return isActive;
		}

		return isActive;
	}

	public static int getScreenOrientation(Context activity) {
		Display display = ((WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Decided only by the default display's current pixel width against its height; equal
		// sizes report ORIENTATION_SQUARE.
		int orientation = Configuration.ORIENTATION_SQUARE;
		if (display.getWidth() == display.getHeight())
			orientation = Configuration.ORIENTATION_SQUARE;
		else {
			if (display.getWidth() < display.getHeight())
				orientation = Configuration.ORIENTATION_PORTRAIT;
			else {
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		return orientation;
	}

	public int getAppCaptureFrameHeight(){
		// Converts 200 dp to pixels with DimenUtil and caps the result, so it never exceeds 200
		// pixels.
		int height = DimenUtil.dpToPx(mActivity, 200);
		if(height > 200){
			height = 200;
		}
		return height;
	}
}

/*
 * Caches the screen size in pixels from the first Context it receives and uses that size to rotate
 * and scale bitmaps. It also offers small helpers for density, network state, clipboard,
 * full-width text and orientation. Later getInstance calls ignore their Context. When a bitmap
 * method produces a different bitmap, it recycles the input.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.cyvolio.library.utils.DimenUtil;

public class ScreenHelper {

	private static ScreenHelper instance = null;
	private int screenWidth;
	private int screenHeight;
	private Context context;

	public synchronized static ScreenHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new ScreenHelper(ctx);
		}		
		return instance;
	}

	private ScreenHelper(Context context) {
		this.context = context;		
		measureScreen(this.context);
	}

	private int[] measureScreen(Context ctx) {
		int[] screenResolution = new int[2];
		// Only an Activity provides window metrics, so for any other Context both sizes stay 0.
		if (ctx instanceof Activity) {
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) ctx).getWindow().getWindowManager()
					.getDefaultDisplay().getMetrics(dm);

			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

			screenResolution[0] = screenWidth;
			screenResolution[1] = screenHeight;
		}

		return screenResolution;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public Bitmap fitToScreen(Bitmap photo) {

		if (photo == null) {
			return null;
		}

		float scaleWidth = screenWidth / (float) photo.getWidth();
		float scaleHeight = screenHeight / (float) photo.getHeight();
		int w = photo.getWidth();
		int h = photo.getHeight();
		Matrix matrix = new Matrix();

		// 处理屏幕旋转90度的情形
		if (w >= h) {
			// A landscape or square photo is rotated 90 degrees, so the screen width is compared
			// with the photo's height and the screen height with its width.
			matrix.setRotate(90.0f, w / 2.0f, h / 2.0f);
			scaleWidth = screenWidth / (float) photo.getHeight();
			scaleHeight = screenHeight / (float) photo.getWidth();
		}
		// The larger ratio makes the result cover the screen in both directions. For example, a
		// 2000x1000 photo on a 1080x1920 screen rotates, gives ratios 1.08 and 0.96, and comes out
		// 1080x2160.
		float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
		matrix.postScale(scale, scale);

		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap scaledBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
		// createBitmap may return the source itself, so the input is recycled only when a
		// different bitmap comes back.
		if (photo != scaledBitmap) {
			photo.recycle();
			photo = scaledBitmap;
		}

		return photo;

	}

	public Bitmap scaleBitmap(Bitmap photo, float x, float y) {

		Matrix matrix = new Matrix();
		// x and y are target sizes in pixels, not factors. For example, 400x300 with x=200 and
		// y=300 becomes 200x300.
		matrix.setScale(x / (float) photo.getWidth(), y / (float) photo.getHeight());

		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap scaledBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
		if (photo != scaledBitmap) {
			photo.recycle();
			photo = scaledBitmap;
		}

		return photo;

	}

	/**
	 * @param photo
	 * @return 缩放到和屏幕一样大的Bitmap
	 */
	public Bitmap scaleToScreenSize(Bitmap photo) {
		Matrix matrix = new Matrix();
		matrix.setScale(screenWidth / (float) photo.getWidth(), screenHeight
				/ (float) photo.getHeight());

		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap scaledBitmap = null;
		// On OutOfMemoryError the input comes back unscaled and is not recycled.
		try {
			scaledBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
			if (photo != scaledBitmap) {
				photo.recycle();
				photo = scaledBitmap;
			}
		} catch (OutOfMemoryError e) {

		}

		return photo;

	}

	public Bitmap rotate90(Bitmap photo) {
		if (photo != null) {
			Matrix matrix = new Matrix();
			matrix.setRotate(90.0f, photo.getWidth() / 2.0f, photo.getHeight() / 2.0f);
			try {
				int width = photo.getWidth();
				int height = photo.getHeight();
				Bitmap rotatedBitmap = Bitmap.createBitmap(photo, 0, 0, width, height, matrix, true);
				if (photo != rotatedBitmap) {
					photo.recycle();
					photo = rotatedBitmap;
				}
			} catch (OutOfMemoryError e) {
			}
		}
		return photo;
	}

	/**
	 * 全角转半角
	 * 
	 * @param str
	 *            String.
	 * @return 半角字符串.
	 */
	public static String toHalfWidth(String str) {
		// Maps the ideographic space 12288 to an ASCII space and chars 65281 to 65374 to 33 to 126
		// by subtracting 65248. For example, full-width 'Ａ' (65313) becomes 'A' (65). Other chars
		// are left unchanged, and a null str throws.
		char[] c = str.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	public float getDensity() {
		return context.getResources().getDisplayMetrics().density;
	}
	
	public int getCappedPixelSize() {
		int CAP_AT_DPI = 200;

		// The result is whatever DimenUtil.dpToPx returns for 200, capped at 200.
		int dpi = DimenUtil.dpToPx(context, 200.0f);
		return dpi <= CAP_AT_DPI ? dpi : CAP_AT_DPI;
	}

	public int parseNumber(String n) {
		return 0;
	}
	
	/**
	 * Returns true only when an active network reports both isConnected and CONNECTED. Any
	 * exception counts as not connected.
	 */
	public boolean isNetworkConnected() {
		try {
			ConnectivityManager mng = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mng != null) {

				NetworkInfo n = mng.getActiveNetworkInfo();

				if (n != null && n.isConnected()
						&& n.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		} catch (Exception e) {
		}

		return false;
	}
	
	@SuppressWarnings("deprecation")
	public static void copyToClipboard(Context ctx,String text) {
		// android.content.ClipboardManager extends this older class, so the cast holds and setText
		// stores plain text.
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE); 

	    	clipboard.setText(text);	  

	}

	public static int getOrientation(Context ctx) {
        int orientation = Configuration.ORIENTATION_UNDEFINED;
        Display display = ((WindowManager)ctx
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Compares raw display width and height: equal sizes give square, a narrower-than-tall
        // display such as 1080x1920 gives portrait, and anything else gives landscape.
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else {
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        
        return orientation;
    }
}

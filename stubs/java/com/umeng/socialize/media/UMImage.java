/*
 * Stand-in for the Umeng social share SDK's image (com.umeng.socialize.media.UMImage): a picture to
 * share, given as a file path or as a bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final String mFilePath;
	private final Bitmap mBitmap;

	public UMImage(Context context, String filePath) {
		mFilePath = filePath;
		mBitmap = null;
	}

	public UMImage(Context context, Bitmap bitmap) {
		mFilePath = null;
		mBitmap = bitmap;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}

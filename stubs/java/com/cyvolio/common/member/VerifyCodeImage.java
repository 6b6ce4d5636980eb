/*
 * Stand-in for the maker's member SDK (com.cyvolio.common.member): the picture of a verify code,
 * as PNG bytes, for the member and register parts of the stand-in.
 */
package com.cyvolio.common.member;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

public final class VerifyCodeImage {

	private VerifyCodeImage() {
	}

	public static byte[] create(String code) {
		Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x20, 0x40, 0x90));
		paint.setTextSize(32);
		canvas.drawText(code, 12, 36, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}

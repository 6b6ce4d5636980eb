/*
 * Picks a gesture detector by platform level and attaches the listener to it. Below Eclair it
 * builds BaseGestureDetector, below Froyo MultiPointerGestureDetector, and otherwise
 * ScaleDragGestureDetector, the only one of the three whose isScaling can return true.
 */
package com.cyvolio.timealbum.ui.imageviewer.photoview.gestures;

import android.content.Context;
import android.os.Build;

public final class GestureDetectorFactory {
	
	public static GestureDetector create(Context context, OnGestureListener listener) {
		final int sdkVersion = Build.VERSION.SDK_INT;
		GestureDetector detector;
		
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			detector = new BaseGestureDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			detector = new MultiPointerGestureDetector(context);
		} else {
			detector = new ScaleDragGestureDetector(context);
		}

		detector.setListener(listener);
		return detector;
	}
	
}

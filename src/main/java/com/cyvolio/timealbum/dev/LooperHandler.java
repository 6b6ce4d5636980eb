package com.cyvolio.timealbum.dev;

import android.os.Handler;
import android.os.Looper;

/**
 * Binds to the given Looper, so posted work runs on that Looper's thread.
 */
final class LooperHandler extends Handler {

	LooperHandler(Looper looper) {
		super(looper);
	}
}

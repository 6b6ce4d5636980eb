/*
 * Handler bound to the given Looper, so its messages run on that Looper's thread.
 */
package com.cyvolio.timealbum.tools;

import android.os.Handler;
import android.os.Looper;

final class LooperHandler extends Handler {

    LooperHandler(Looper looper)
    {
        super(looper);
    }
}

/*
 * State chosen when the guide time was stored at most one day ago; applying it only logs a line.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;

public class TomorrowShowState implements ShowState {

    private static final String TAG = TomorrowShowState.class.getSimpleName();

    public TomorrowShowState() {

    }

    @Override
    public void apply(Context context) {
        XLLog.d(TAG, "tomorrow show");

    }

}

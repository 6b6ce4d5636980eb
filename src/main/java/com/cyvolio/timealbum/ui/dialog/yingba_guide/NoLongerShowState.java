/*
 * State chosen when the stored guide time is -1; applying it only logs a line and shows nothing.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;

public class NoLongerShowState implements ShowState {

    private static final String TAG = NoLongerShowState.class.getSimpleName();

    public NoLongerShowState() {

    }

    @Override
    public void apply(Context context) {
        XLLog.d(TAG, "no longer show");

    }

}

/*
 * State chosen when the checked package is already installed; applying it only writes a debug log
 * line and shows nothing.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;

public class InstalledYingbaState implements ShowState {

    private static final String TAG = InstalledYingbaState.class.getSimpleName();

    public InstalledYingbaState() {

    }

    @Override
    public void apply(Context context) {
        XLLog.d(TAG, "has installed yingba");
    }
}

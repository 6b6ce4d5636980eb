/*
 * When run, it logs a prepare timeout and passes the activity and the prepare-timeout message to
 * the static VodPlayerActivity.playError.
 */
package com.cyvolio.library.vod;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

class PrepareTimeoutRunnable implements Runnable {
    final VodPlayerActivity activity;

    PrepareTimeoutRunnable(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        XLLog.d(VodPlayerActivity.TAG, "mPrepareTimeoutRunnable : timeout , playError");
        VodPlayerActivity.playError(this.activity, R.string.vod_toast_prepare_time_out);
    }
}

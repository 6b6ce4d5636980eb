/*
 * Runnable that dismisses the activity's loading indicator, the closing counterpart to
 * ShowCreatingShareTask; run uses only the activity.
 */
package com.cyvolio.timealbum.ui.share;

import com.cyvolio.timealbum.ui.TABaseActivity;

class HideCreatingShareTask implements Runnable {
    final ShareHelper shareHelper;
    final TABaseActivity activity;

    HideCreatingShareTask(ShareHelper shareHelper, TABaseActivity activity) {
        this.shareHelper = shareHelper;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
    }
}

/*
 * Runnable that shows a fixed share-creation failure toast on the given activity; run uses only
 * the activity.
 */
package com.cyvolio.timealbum.ui.share;

import com.cyvolio.timealbum.ui.TABaseActivity;

class ShowCreateFailedTask implements Runnable {
    final ShareHelper shareHelper;
    final TABaseActivity activity;

    ShowCreateFailedTask(ShareHelper shareHelper, TABaseActivity activity) {
        this.shareHelper = shareHelper;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToast("创建分享失败");
    }
}

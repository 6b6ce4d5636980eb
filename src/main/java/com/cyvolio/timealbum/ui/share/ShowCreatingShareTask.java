/*
 * Runnable that shows the activity's loading indicator with a fixed message and the flag false,
 * unlike ShowLoadingTask, which passes true.
 */
package com.cyvolio.timealbum.ui.share;

import com.cyvolio.timealbum.ui.TABaseActivity;

class ShowCreatingShareTask implements Runnable {
    final ShareHelper shareHelper;
    final TABaseActivity activity;

    ShowCreatingShareTask(ShareHelper shareHelper, TABaseActivity activity) {
        this.shareHelper = shareHelper;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showLoading("正在创建分享...", false);
    }
}

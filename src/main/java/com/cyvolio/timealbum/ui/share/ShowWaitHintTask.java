/*
 * Runnable posted by ShareClickListener when a local thumbnail is not ready; it shows a fixed
 * toast.
 */
package com.cyvolio.timealbum.ui.share;

class ShowWaitHintTask implements Runnable {
    final ShareClickListener clickListener;

    ShowWaitHintTask(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        clickListener.activity.showToast("图片加载中请稍后...");
    }
}

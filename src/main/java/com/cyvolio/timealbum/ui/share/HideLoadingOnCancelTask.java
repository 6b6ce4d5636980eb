/*
 * Runnable posted by ImageLoadListener when a thumbnail load is cancelled; it closes the
 * activity's loading indicator.
 */
package com.cyvolio.timealbum.ui.share;

class HideLoadingOnCancelTask implements Runnable {
    final ImageLoadListener listener;

    HideLoadingOnCancelTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.clickListener.activity.dismissLoading();
    }
}

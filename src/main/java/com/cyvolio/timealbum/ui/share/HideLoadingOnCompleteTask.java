/*
 * Runnable posted by ImageLoadListener once a thumbnail load completes; it closes the activity's
 * loading indicator.
 */
package com.cyvolio.timealbum.ui.share;

class HideLoadingOnCompleteTask implements Runnable {
    final ImageLoadListener listener;

    HideLoadingOnCompleteTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.clickListener.activity.dismissLoading();
    }
}

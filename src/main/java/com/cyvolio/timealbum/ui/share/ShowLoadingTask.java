/*
 * Runnable posted when a thumbnail load starts; it shows the loading indicator with a fixed
 * message and flag true.
 */
package com.cyvolio.timealbum.ui.share;

class ShowLoadingTask implements Runnable {
    final ImageLoadListener listener;

    ShowLoadingTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.clickListener.activity.showLoading("图片加载中...", true);
    }
}

/*
 * Runnable posted on a failed thumbnail load: it closes the loading indicator first, then shows a
 * fixed failure toast.
 */
package com.cyvolio.timealbum.ui.share;

class ShowLoadFailedTask implements Runnable {
    final ImageLoadListener listener;

    ShowLoadFailedTask(ImageLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.clickListener.activity.dismissLoading();
        listener.clickListener.activity.showToast("图片加载失败");
    }
}

/*
 * An Action0 for load more that calls onLoadStart and then showLoading on the callback, in that
 * order.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import rx.functions.Action0;

class LoadMoreStartAction implements Action0 {

    final RemoteDownloadModule module;
    final LoadCallback callback;

    LoadMoreStartAction(RemoteDownloadModule module, LoadCallback callback){
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void call() {
        callback.onLoadStart();
        callback.showLoading();
    }
}

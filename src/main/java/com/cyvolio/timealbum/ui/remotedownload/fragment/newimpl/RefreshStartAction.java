/*
 * An Action0 whose call only reports onLoadStart to the callback. Unlike the load-more action, it
 * does not call showLoading.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import rx.functions.Action0;

class RefreshStartAction implements Action0 {

    final RemoteDownloadModule module;
    final LoadCallback callback;

    RefreshStartAction(RemoteDownloadModule module, LoadCallback callback){
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void call() {
        callback.onLoadStart();
    }
}

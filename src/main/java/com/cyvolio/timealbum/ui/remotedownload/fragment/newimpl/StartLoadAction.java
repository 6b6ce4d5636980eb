/*
 * An Action0 whose call only passes onLoadStart to the callback. The stored module is not read
 * here.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

import rx.functions.Action0;

class StartLoadAction implements Action0 {

    final RemoteDownloadModule module;
    final LoadCallback callback;

    StartLoadAction(RemoteDownloadModule module, LoadCallback callback){
        this.module = module;
        this.callback = callback;
    }

    @Override
    public void call() {
        callback.onLoadStart();
    }
}

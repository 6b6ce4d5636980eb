/*
 * Forwards the view's load, loadMore, refresh and cancel calls unchanged to a
 * RemoteDownloadRepository. The view reference is stored but never called here.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment.newimpl;

public class RemoteDownloadPresenter {

    private RemoteDownloadView fragment;
    private RemoteDownloadRepository module;

    public RemoteDownloadPresenter(RemoteDownloadView fragment){
        this.fragment = fragment;
        // Each presenter builds its own RemoteDownloadModule, so total and offset are not shared
        // between presenters.
        this.module = new RemoteDownloadModule();
    }

    public void load(int loadType,LoadCallback callback){
        module.load(loadType,callback);
    }

    public void loadMore(int loadType,LoadCallback callback){
        module.loadMore(loadType,callback);
    }

    public void refresh(int loadType,LoadCallback callback){
        module.refresh(loadType,callback);
    }

    public void cancel(){
        module.cancel();
    }

}

/*
 * Presenter that forwards the view's search requests to a LocalSearchDeviceModule it creates,
 * passing itself to that module's constructor. Callback setup, search start and event registration
 * each delegate directly to that controller.
 */
package com.cyvolio.timealbum.ui.localdevicesearch;

/**
 * file: LocalDeviceSearchPresenter.java
 * package: com.cyvolio.timealbum.ui.localdevicesearch
 */
public class LocalDeviceSearchPresenter {
    private LocalDeviceSearchView mView;
    private LocalSearchController mModule;

    public LocalDeviceSearchPresenter(LocalDeviceSearchView view) {
        this.mView = view;
        mModule = new LocalSearchDeviceModule(this);
    }

    public void setSearchCallback(LocalSearchDeviceModule.SearchCallback callback) {
        mModule.setCallback(callback);
    }

    public void startSearch(){
        mModule.startSearch();
    }

    public void registerEvent() {
        mModule.register();
    }

    public void unregisterEvent() {
        mModule.unregister();
    }
}

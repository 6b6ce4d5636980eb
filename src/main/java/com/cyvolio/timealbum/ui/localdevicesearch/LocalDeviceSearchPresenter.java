package com.cyvolio.timealbum.ui.localdevicesearch;

/**
 * file: LocalDeviceSearchPresenter.java
 * package: com.cyvolio.timealbum.ui.localdevicesearch
 */
public class LocalDeviceSearchPresenter {
    private ISearchDeviceView mView;
    private ISearchDeviceModule mModule;

    public LocalDeviceSearchPresenter(ISearchDeviceView view) {
        this.mView = view;
        // Each presenter creates its own module and hands it this presenter.
        mModule = new LocalSearchDeviceModule(this);
    }

    public void setSearchCallback(LocalSearchDeviceModule.SearchDeviceCallback callback) {
        mModule.setSearchCallback(callback);
    }

    public void startSearch(){
        mModule.startSearch();
    }

    public void registerEvent() {
        mModule.registerEvent();
    }

    public void unregisterEvent() {
        mModule.unregisterEvent();
    }
}

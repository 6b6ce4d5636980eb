/*
 * Entry point for the update state. start registers the module for device events and runs a first
 * check, refresh runs it again, and stop unregisters. Results come back through notifyUpdateState
 * to the listener, if one was given.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

public class UpdateInfoController {
    private UpdateStateListener listener;
    private UpdateInfoPresenter presenter;

    public UpdateInfoController(UpdateStateListener listener) {
        this.listener = listener;
        this.presenter = new UpdateInfoModule(this);
    }

    public void refresh() {
        presenter.fetchUpdateInfo();
    }

    public void notifyUpdateState(boolean hasNewVersion){
        if(listener != null){
            listener.onUpdateStateChanged(hasNewVersion);
        }
    }

    public void start(){
        presenter.register();
        refresh();
    }

    public void stop(){
        presenter.unregister();
    }
}

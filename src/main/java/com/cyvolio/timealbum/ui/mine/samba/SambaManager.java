/*
 * Thin front for the Samba screen that passes switch and password requests to a
 * SambaDeviceRequester created in the constructor. That requester builds a Handler, so the manager
 * must be constructed on a thread with a Looper.
 */
package com.cyvolio.timealbum.ui.mine.samba;

public class SambaManager {

    private SambaSwitchCallback host;
    private SambaService service;

    public SambaManager(SambaSwitchCallback host) {
        this.host = host;
        this.service = new SambaDeviceRequester();
    }

    public void applySetting(SambaActivity.SambaToggleListener listener, int mode) {
        service.toggleSamba(listener, mode);
    }

    public void changePassword(String startChangePwd, SambaActivity.SambaPasswordListener listener) {
        service.changePassword(startChangePwd, listener);
    }

}

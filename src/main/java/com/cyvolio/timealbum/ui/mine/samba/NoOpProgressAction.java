/*
 * Subscribe-time action for the password request; unlike the switch request's progress action, it
 * shows nothing.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import rx.functions.Action0;

class NoOpProgressAction implements Action0 {

    final SambaDeviceRequester owner;

    NoOpProgressAction(SambaDeviceRequester owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        // do nothing
    }

}

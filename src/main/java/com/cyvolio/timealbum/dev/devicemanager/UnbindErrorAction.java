/*
 * Turns an error in the unbind flow into a ResolveInfoEvent with -6 on the default EventBus, which
 * sets it apart from the -1 that UnbindDeviceAction posts for an unaccepted result code.
 */
package com.cyvolio.timealbum.dev.devicemanager;

import com.cyvolio.timealbum.event.ResolveInfoEvent;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

class UnbindErrorAction implements Action1<Throwable>{

    private final String userId;

    private final String deviceId;

    private final RequestOfDeviceManager manager;

    /**
     * Takes userId before deviceId.
     */
    UnbindErrorAction(RequestOfDeviceManager manager, String userId, String deviceId) {
        this.manager = manager;
        this.userId = userId;
        this.deviceId = deviceId;
    }

    @Override
    public void call(Throwable args) {
        onUnbindError(args);
    }

    public void onUnbindError(Throwable throwable) {
        ResolveInfoEvent event = new ResolveInfoEvent(-6, userId, deviceId);
        EventBus.getDefault().post(event);
    }

}

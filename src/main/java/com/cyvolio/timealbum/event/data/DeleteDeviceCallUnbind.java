/*
 * Event carrying an error code and a device id; the constructor stores the code through the
 * overridden setErrorCode, and getters return both values.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;

public class DeleteDeviceCallUnbind extends BaseEvent {

    private int mErrorCode;

    private String mDeviceId;

    public DeleteDeviceCallUnbind(int code, String id) {
        setErrorCode(code);
        mDeviceId = id;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

}

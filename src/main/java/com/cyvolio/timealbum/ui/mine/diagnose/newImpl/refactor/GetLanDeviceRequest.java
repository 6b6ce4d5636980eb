/*
 * Starts GetLanDeviceTask on a new thread so perform returns at once; any result on whether the
 * current device is on the local network comes from that task.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

/**
 * 获取当前连接的设备是否是局域网设备
 */
public class GetLanDeviceRequest extends DiagnoseRequest {

    static final String TAG = GetLanDeviceRequest.class.getSimpleName();

    @Override
    public void perform() {
        startGetLanDevice();
    }

    private void startGetLanDevice() {
        Runnable run = new GetLanDeviceTask(this);
        new Thread(run).start();
    }
}

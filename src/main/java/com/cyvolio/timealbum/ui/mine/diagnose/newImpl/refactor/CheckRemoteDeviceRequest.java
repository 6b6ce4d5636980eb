/*
 * Runs CheckRemoteDeviceTask on a newly started thread, so perform returns at once and any result
 * comes from that task.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl.refactor;

/**
 * @Description: 检测是否可以远程连接设备
 */
public class CheckRemoteDeviceRequest extends DiagnoseRequest {

    static final String TAG = CheckRemoteDeviceRequest.class.getSimpleName();


    @Override
    public void perform() {
        startCheck();
    }

    public void startCheck() {
        Runnable run = new CheckRemoteDeviceTask(this);

        new Thread(run).start();
    }
}

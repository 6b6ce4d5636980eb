/*
 * Receives the device's reply to a scan directory save. It always hides the loading indicator,
 * then on code 0 shows a success toast and closes the screen; otherwise it shows a failure toast
 * and leaves the screen open for another try.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

/**
 * 保存扫描目录结果回调
 */
class SaveResultCallback extends DeviceCallback {

    final SaveScanDirsClickListener listener;

    SaveResultCallback(SaveScanDirsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSetScanDirResult(int code, String ret, int sequence) {
        listener.activity.dismissLoading();
        if (code == 0) {
            ToastUtil.getInstance().show2("保存扫描目录设置成功");

            // 保存成功，结束界面
            listener.activity.finish();
        } else {
            ToastUtil.getInstance().show2("保存扫描目录设置失败，请稍后再试");
        }

        return true;
    }

}

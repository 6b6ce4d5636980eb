/*
 * Handler that turns message codes into toasts through ToastUtil: 8193 shows a not-logged-in
 * prompt, 8194 a device-not-connected prompt, 8195 the text of msg.obj, 8196 a task-creation
 * failure notice; other codes are ignored.
 */
package com.cyvolio.timealbum.cloud.transmit.xldownload;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.timealbum.tools.ToastUtil;

class ToastHandler extends Handler {
    final XLDownloadManager manager;

    ToastHandler(XLDownloadManager xlDownloadManager) {
        this.manager = xlDownloadManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8193:
                ToastUtil.getInstance().show2("您尚未登录，请先登录");
                return;
            case 8194:
                ToastUtil.getInstance().show2("设备尚未连接，请先连接设备");
                return;
            case 8195:
                // For code 8195 the sender must attach a non-null obj, since its toString is
                // called directly.
                ToastUtil.getInstance().show2(msg.obj.toString());
                return;
            case 8196:
                ToastUtil.getInstance().show2("创建下载任务失败");
                return;
            default:
                return;
        }
    }
}

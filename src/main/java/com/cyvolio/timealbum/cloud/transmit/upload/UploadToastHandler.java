/*
 * Shows a short notice for bulk task actions, taking the task count from msg.obj. Code 4609
 * reports tasks added to the cloud transfer list, 4610 tasks that already exist, and 4625 tasks
 * cancelled.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.timealbum.tools.ToastUtil;

class UploadToastHandler extends Handler {
    final UploadManager manager;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * object.
     */
    UploadToastHandler(UploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4609:
                ToastUtil.getInstance().show2(msg.obj + "个任务已加入云传输列表");
                break;
            case 4610:
                ToastUtil.getInstance().show2(msg.obj + "个云传输任务已存在");
                break;
            case 4625:
                ToastUtil.getInstance().show2(msg.obj + "个云传输任务已取消");
                break;
            default:
                break;
        }
    }
}

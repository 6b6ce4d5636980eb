/*
 * Completion callback for a manual upload: it clears the manual upload flag, resets progress to 0,
 * posts status 1 at 100 percent and shows a success toast on the main thread.
 */
package com.cyvolio.timealbum.tools.log;

import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import de.greenrobot.event.EventBus;

import rx.functions.Action0;

/**
 * 上传文件完成
 */
class UploadSuccessAction implements Action0 {

    final XLLogHelper helper;

    UploadSuccessAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call() {
        XLLog.error(XLLogHelper.TAG, "手动上传文件完成");
        helper.setManualUploading(false);
        helper.uploadProgress = 0;
        EventBus.getDefault().post(new UploadStatusEvent(1, 100));
        Toast.makeText(TimeAlbumApplication.getInstance(), "上传日志成功", Toast.LENGTH_SHORT).show();
    }
}

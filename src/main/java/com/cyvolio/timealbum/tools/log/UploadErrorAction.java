/*
 * Error callback for a manual upload: it ends the manual upload state, resets progress to 0, posts
 * failure status 2 at 100 percent and shows a toast.
 */
package com.cyvolio.timealbum.tools.log;

import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

/**
 * 上传文件错误
 */
class UploadErrorAction implements Action1 {

    final XLLogHelper helper;

    UploadErrorAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Object error) {
        onUploadError((Throwable) error);
    }

    public void onUploadError(Throwable throwable) {
        XLLog.error(XLLogHelper.TAG, "上传出错了：" + throwable.getMessage());
        // Clearing the flag and the progress here, as UploadSuccessAction also does, is what ends
        // a manual upload for callers of isManualUploading and getUploadProgress.
        helper.setManualUploading(false);
        helper.uploadProgress = 0;
        EventBus.getDefault().post(new UploadStatusEvent(2, 100));
        // Runs on the main thread because the stream observes on AndroidSchedulers.mainThread,
        // which a Toast needs.
        Toast.makeText(TimeAlbumApplication.getInstance(), "上传日志失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Error callback for the expired-log deletion stream: it logs the failure and still starts
 * automatic upload, so an error during deletion does not keep log files from being uploaded.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class DeleteErrorAction implements Action1 {

    final XLLogHelper helper;

    DeleteErrorAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call(Object o) {
        onDeleteError((Throwable) o);
    }

    public void onDeleteError(Throwable throwable) {
        XLLog.error(XLLogHelper.TAG, "删除过期日志出错");
        helper.autoUploadLogFiles();
    }
}

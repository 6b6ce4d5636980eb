/*
 * Completion callback for the expired-log deletion stream: it logs that deletion finished, then
 * starts automatic upload of the remaining log files through the helper.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action0;

class DeleteCompleteAction implements Action0 {

    final XLLogHelper helper;

    DeleteCompleteAction(XLLogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void call() {
        XLLog.info(XLLogHelper.TAG, "删除过期日志完成");
        helper.autoUploadLogFiles();

    }
}

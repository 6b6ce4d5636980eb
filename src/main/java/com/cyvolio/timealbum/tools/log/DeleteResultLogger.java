/*
 * RxJava Action1 callback that receives the Boolean outcome of a file deletion and writes it to
 * the verbose log under XLLogHelper's tag.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action1;

class DeleteResultLogger implements Action1<Boolean> {

    final XLLogHelper logHelper;

    DeleteResultLogger(XLLogHelper logHelper) {
        this.logHelper = logHelper;
    }

    @Override
    public void call(Boolean bool) {
        logDeleteResult(bool);
    }

    public void logDeleteResult(Boolean bool) {
        XLLog.verbose(XLLogHelper.TAG, "删除文件结果" + bool);
    }

}

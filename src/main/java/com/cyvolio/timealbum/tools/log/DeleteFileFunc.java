/*
 * Map step of the deletion stream that deletes each expired file it receives and passes on whether
 * the delete succeeded.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.TimeUtil;

import java.io.File;

import rx.functions.Func1;

class DeleteFileFunc implements Func1 {

    final XLLogHelper helper;

    DeleteFileFunc(XLLogHelper helper) {
        this.helper = helper;
    }


    @Override
    public Object call(Object t) {
        return deleteFile((File) t);
    }


    public Boolean deleteFile(File file) {
        // lastModified is in milliseconds, so it is divided by 1000 to pass seconds to
        // TimeUtil.getDateAndTime.
        XLLog.verbose(XLLogHelper.TAG, "需要删除的文件getPath=" + file.getPath() + " time:" + TimeUtil.getDateAndTime(file.lastModified() / 1000));
        // A file that cannot be removed yields false downstream instead of an exception.
        return file.delete();
    }
}

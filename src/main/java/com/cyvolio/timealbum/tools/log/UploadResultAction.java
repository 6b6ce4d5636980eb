/*
 * onNext callback for one automatic file upload, holding the path of its file; it deletes that
 * file only when the uploader reports true, so after a failed upload the file stays on disk and a
 * later listing can pick it up again.
 */
package com.cyvolio.timealbum.tools.log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.FileUtil;

import rx.functions.Action1;

class UploadResultAction implements Action1 {

    final XLLogHelper helper;
    final String filePath;
    UploadResultAction(XLLogHelper helper,String filePath) {
        this.helper = helper;
        this.filePath = filePath;
    }

    @Override
    public void call(Object o) {
        onUploadResult((Boolean) o);
    }

    public void onUploadResult(Boolean result) {
        XLLog.info(XLLogHelper.TAG, "上传文件完成 结果：" + result);
        if (result){
            XLLog.info(XLLogHelper.TAG, "上传文件完成 删除文件" + filePath);
            FileUtil.deleteFileOrDirectoryPath(filePath);
        }
    }
}

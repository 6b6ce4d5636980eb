/*
 * Upload listener for a firmware upload with no UI. It logs progress in coarse percentage steps
 * and logs the final outcome as success or failure.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

class SilentUploadListener implements FileUploadTask.UploadListener
{
    final UpdatePresenterImpl presenter;
    private long totalSize;
    private long lastReportedPercent;

    SilentUploadListener( UpdatePresenterImpl presenter)
    {
        this.presenter = presenter;
        lastReportedPercent = 0;
    }

    @Override
    public void onStart( FileUploadTask task)
    {
        // This has to run before onProgress, which divides by this size.
        totalSize = task.getFileSize();
    }

    @Override
    public void onProgress( long uploaded)
    {
        int nowPercent = (int) (uploaded * 100 / totalSize);
        // A log line is written only when the percentage exceeds the last logged value by more
        // than 5. For example, 30 of 500 bytes gives 6, which is logged from 0; after that,
        // nothing is logged until at least 12.
        if( nowPercent > lastReportedPercent + 5)
        {
            XLLog.d("UpdatePresenterImpl", "静默上传到盒子,比例：" + nowPercent);
            lastReportedPercent = nowPercent;
        }
    }

    @Override
    public void onFinish( boolean result, UploadErrorCause errMsg, FileUploadTask task)
    {
        if( result)
        {
            XLLog.d("UpdatePresenterImpl", "_silentUploadFirmwareToMachine , 上传成功");
        }
        else
        {
            XLLog.e("UpdatePresenterImpl", "_silentUploadFirmwareToMachine , 上传失败");
        }
    }
}

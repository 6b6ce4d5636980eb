/*
 * Commit callback for the silent firmware upload. Success does nothing, and an error is only
 * logged with UpdateUtil's message, so nothing reaches the view.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.tools.UpdateUtil;

class SilentUploadCallback implements UpdateUtil.FirmwareDownloadListener
{
    final UpdatePresenterImpl presenter;

    SilentUploadCallback( UpdatePresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess( FileUploadTask task)
    {
    }

    @Override
    public void onError( String errMsg)
    {
        XLLog.e("UpdatePresenterImpl", "_silentUploadFirmwareToMachine , commit  upload 失败， errMsg："
            + errMsg);
    }
}

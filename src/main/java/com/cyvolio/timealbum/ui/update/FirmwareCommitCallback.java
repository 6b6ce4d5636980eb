/*
 * Commit callback for the firmware upload. Success does nothing; an error shows a toast with
 * UpdateUtil's message appended to a fixed failure prefix.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.tools.UpdateUtil;

class FirmwareCommitCallback implements UpdateUtil.FirmwareDownloadListener
{
    final UpdatePresenterImpl presenter;

    FirmwareCommitCallback( UpdatePresenterImpl presenter)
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
        presenter.view.showToast( "提交上传固件安装包失败：" + errMsg);
    }
}

/*
 * Upload listener that mirrors a firmware upload in the presenter's progress dialog. onStart
 * records the file size, which onProgress and onFinish use as the bar's total, so onStart has to
 * run before them. A completed upload shows the going-to-install state and starts the presenter's
 * hardware file check. A failed upload shows a restart toast and closes the dialog.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

class FirmwareUploadListener implements FileUploadTask.UploadListener
{
    final UpdatePresenterImpl presenter;
    final XLDevice device;
    final QueryUpdateResponse response;
    private long totalSize;
    private long uploadedBytes;

    FirmwareUploadListener( UpdatePresenterImpl presenter, XLDevice device,
            QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.device = device;
        this.response = response;
        uploadedBytes = 0;
    }

    @Override
    public void onStart( FileUploadTask task)
    {
        totalSize = task.getFileSize();
    }

    @Override
    public void onProgress( long uploaded)
    {
        presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_uploading), "", totalSize, uploaded, null);
    }

    @Override
    public void onFinish( boolean complete, UploadErrorCause cause, FileUploadTask task)
    {
        if( complete)
        {
            // The progress value here is the task's expected size, not a running count of uploaded
            // bytes.
            presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_going_to_install_firmware), "", totalSize, task.getExpectedSize(), null);
            presenter.checkHardUpdateFile( device, response);
        }
        else
        {
            // The UploadErrorCause is not passed on, so every failure shows the same toast.
            presenter.view.showToast( "上传失败，请重启app后重试");
            presenter.view.dismissDialog();
        }
    }
}

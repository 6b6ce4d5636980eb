/*
 * Dialog actions for the firmware update confirmation, carrying the response, the device and the
 * three listeners that CheckResultAction later chooses from. Confirm runs UpdateUtil's device-side
 * verification on an io thread. It delivers the boolean to CheckResultAction, or any error to
 * CheckErrorAction, on the main thread. Cancel dismisses the progress view, and getCancelText
 * returns null.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class UpdateConfirmDialogCallback implements UpdateView.DialogActions
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;
    final XLDevice device;
    /**
     * The upload listener, the commit callback and the download listener are only stored here;
     * CheckResultAction reads them through its owner field.
     */
    final FileUploadTask.UploadListener uploadListener;
    final UpdateUtil.FirmwareDownloadListener silentUploadCallback;
    final DownloadWatcher.TaskListener downloadListener;

    UpdateConfirmDialogCallback( UpdatePresenterImpl presenter, QueryUpdateResponse response,
            XLDevice device, FileUploadTask.UploadListener uploadListener,
            UpdateUtil.FirmwareDownloadListener silentUploadCallback, DownloadWatcher.TaskListener downloadListener)
    {
        this.presenter = presenter;
        this.response = response;
        this.device = device;
        this.uploadListener = uploadListener;
        this.silentUploadCallback = silentUploadCallback;
        this.downloadListener = downloadListener;
    }

    @Override
    public String getConfirmText()
    {
        return presenter.resources.getString( R.string.update_notify_dlg_update_now);
    }

    @Override
    public String getCancelText()
    {
        return null;
    }

    @Override
    public void onConfirm()
    {
        UpdateUtil.getInstance().verifyDeviceUpdateInfo( response, device)
            .subscribeOn( Schedulers.io())
            .observeOn( AndroidSchedulers.mainThread())
            .subscribe( new CheckResultAction( this), new CheckErrorAction( this));
    }

    @Override
    public void onCancel()
    {
        presenter.view.dismissProgress();
    }
}

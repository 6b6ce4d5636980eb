/*
 * Dialog actions for the software update prompt. Confirm verifies the saved update info off the
 * main thread and passes the result to SoftCheckResultAction on the main thread. Cancel dismisses
 * the progress view, and getCancelText returns null.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class SoftUpdateDialogCallback implements UpdateView.DialogActions
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;
    final DownloadWatcher.TaskListener downloadListener;

    SoftUpdateDialogCallback( UpdatePresenterImpl presenter, QueryUpdateResponse response,
            DownloadWatcher.TaskListener downloadListener)
    {
        this.presenter = presenter;
        this.response = response;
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
        // The io scheduler runs the verification in the background, and mainThread brings the
        // boolean back so that SoftCheckResultAction can update the view.
        UpdateUtil.getInstance().verifyUpdateInfo( response)
            .subscribeOn( Schedulers.io())
            .observeOn( AndroidSchedulers.mainThread())
            .subscribe( new SoftCheckResultAction( this));

    }

    @Override
    public void onCancel()
    {
        presenter.view.dismissProgress();
    }
}

/*
 * Result handler for the box-side check of the hardware update file. True readies the view and
 * shows loading. False shows an upload-failed dialog whose button dismisses it, plus an error
 * message saying the update file is missing.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

import rx.functions.Action1;

class HardwareCheckResultAction implements Action1
{
    final UpdatePresenterImpl presenter;

    HardwareCheckResultAction( UpdatePresenterImpl presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void call( Object result)
    {
        onHardwareCheckResult((Boolean) result);
    }
    public void onHardwareCheckResult(Boolean ret)
    {
        if (ret) // 有新版本，进入硬件升级
        {
            XLLog.d("UpdatePresenterImpl", "has new version, go hardware update actvity");
            presenter.view.onViewReady();
            presenter.view.showLoading();
        }
        else
        {
            // The sizes are zero because nothing is transferring. The button goes to
            // HardwareRestartAction, which only dismisses the dialog.
            presenter.view.showDownloadProgress(
                presenter.resources.getString( R.string.update_download_dlg_upload_fail),
                presenter.resources.getString( R.string.update_download_dlg_restart_app), 0, 0,
                new HardwareRestartAction( this));
            presenter.view.showErrorMessage( "下载宝缺失升级文件");
        }
    }
}

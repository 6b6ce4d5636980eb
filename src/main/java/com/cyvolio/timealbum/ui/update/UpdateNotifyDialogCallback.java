/*
 * Dialog actions for the prompt about a downloaded update package. Confirm installs the package by
 * the response's ETag, cancel hides loading, and both buttons end the soft-update query on the
 * presenter.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

class UpdateNotifyDialogCallback implements UpdateView.DialogActions
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;

    UpdateNotifyDialogCallback( UpdatePresenterImpl presenter, QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public String getConfirmText()
    {
        return presenter.resources.getString( R.string.update_notify_dlg_update_now);
    }

    @Override
    public String getCancelText()
    {
        return presenter.resources.getString( R.string.update_notify_dlg_not_now);
    }

    @Override
    public void onConfirm()
    {
        // 已下载文件安装
        presenter.installDownloadedFile( response.ETag);
        // Because onCancel makes the same call, the soft query is closed whichever button is
        // pressed.
        presenter.onSoftQueryComplete();
    }

    @Override
    public void onCancel()
    {
        presenter.view.hideLoading();
        presenter.onSoftQueryComplete();// 软件版本更新查询已经完成
    }
}

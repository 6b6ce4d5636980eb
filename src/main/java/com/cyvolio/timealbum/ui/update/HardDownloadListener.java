/*
 * Download listener for an update package that is installed as soon as it arrives. On the first
 * downloading status it hides the loading view once, then updates the progress dialog on each
 * update. On failure it shows a retry dialog with zero sizes. On completion it saves the update
 * info with the true flag, shows the complete state, installs the file by ETag and marks the
 * software query complete.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

class HardDownloadListener implements DownloadWatcher.TaskListener
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;
    /**
     * Guards hideLoading so it runs only on the first downloading update.
     */
    boolean progressStarted;

    HardDownloadListener(UpdatePresenterImpl presenter, QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.response = response;
        progressStarted = false;
    }

    @Override
    public void onTaskUpdate( DownloadTask task)
    {
        switch(task.getStatus())
        {
            case 65: // 下载中
                if( !progressStarted)
                {
                    presenter.view.hideLoading();
                    progressStarted = true;
                }
                // 下载过程中，更新界面ui
                presenter.view.showDownloadProgress(
                    presenter.resources.getString(R.string.update_download_dlg_title_downloading),
                    "",
                    task.getTotalSize(),
                    task.getDownloadedBytes(),
                    null);
                break;

            case 68: // 下载失败
                XLLog.e("UpdatePresenterImpl","onDownloadFail:" + task.getErrorCode());
                // Both sizes are zero here, whereas DownloadProgressListener passes the total size
                // twice.
                presenter.view.showDownloadProgress(
                    presenter.resources.getString( R.string.update_download_dlg_title_net_err),
                    presenter.resources.getString( R.string.update_download_dlg_retry), 0, 0,
                    new HardDownloadRetryAction( this));
                break;

            case 70: // 下载完成
                XLLog.d("UpdatePresenterImpl","TASK_COMPLETE");
                // A failed save is shown on the view, but the install below still goes ahead.
                if( !UpdateUtil.getInstance().saveUpdateInfo( true, task.getFilePath(), task.getFileName(), response))
                {
                    presenter.view.showErrorMessage( "升级文件信息保存到本地失败");
                }
                // 下载成功后，告知进度条下载完成，并安装
                presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_title_complete), "", task.getTotalSize(), task.getDownloadedBytes(), null);
                // 已下载文件安装
                presenter.installDownloadedFile( response.ETag);
                // UpdateNotifyDialogCallback closes the soft query the same way, so this download
                // path and the dialog path both end it.
                presenter.onSoftQueryComplete();// 软件版本更新查询已完成
                break;

            default:
                break;
        }
    }

}

/*
 * Progress listener for a firmware download that reacts to three task statuses. While downloading,
 * it hides the loading view once and then updates the progress dialog on each update. On failure
 * it shows a retry dialog, but only when the presenter's hardQueried flag is set. On completion it
 * saves the update info, shows the complete state and hands the saved file to
 * UpdateUtil.downloadFirmware with the upload listener and commit callback given at construction.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

class DownloadProgressListener implements DownloadWatcher.TaskListener
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;
    final FileUploadTask.UploadListener uploadListener;
    final UpdateUtil.FirmwareDownloadListener silentUploadCallback;
    /**
     * Set on the first downloading update so that hideLoading runs once per listener instance
     * instead of on every progress update; nothing resets it.
     */
    boolean retryShown;

    DownloadProgressListener( UpdatePresenterImpl presenter, QueryUpdateResponse response,
            FileUploadTask.UploadListener uploadListener, UpdateUtil.FirmwareDownloadListener silentUploadCallback)
    {
        this.presenter = presenter;
        this.response = response;
        this.uploadListener = uploadListener;
        this.silentUploadCallback = silentUploadCallback;
        retryShown = false;
    }

    @Override
    public void onTaskUpdate( DownloadTask task)
    {
        switch (task.getStatus())
        {
            case 65: // 下载中
                if( !retryShown)
                {
                    XLLog.d("UpdatePresenterImpl", "onDownloadStart");
                    presenter.view.hideLoading();
                    retryShown = true;
                }
                XLLog.d("UpdatePresenterImpl", ""+task.getDownloadedBytes() +"/"+ task.getTotalSize());
                // The callback is null, so the progress dialog has no button action while
                // downloading.
                presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_title_downloading), "", task.getTotalSize(), task.getDownloadedBytes(), null);
                break;

            case 68: // 下载失败
                XLLog.e("UpdatePresenterImpl","onDownloadFail:" + task.getErrorCode());
                // When hardQueried is not set, a failure is only logged and the dialog keeps
                // whatever it showed last.
                if( presenter.hardQueried)
                {
                    // The total size goes into both the total and the progress slots, and the
                    // dialog's button is wired to DownloadRetryAction.
                    presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_title_net_err), presenter.resources.getString( R.string.update_download_dlg_retry), task.getTotalSize(), task.getTotalSize(), new DownloadRetryAction(this));
                }
                break;

            case 70: // 下载完成
                XLLog.d("UpdatePresenterImpl", "onDownloadSuccess");
                XLLog.d("UpdatePresenterImpl",  "path: " + task.getSavePath() + "/" + task.getFileName());
                // A failed save is reported on the view but does not stop the upload steps below.
                if( !UpdateUtil.getInstance().saveUpdateInfo( false, task.getFilePath(), task.getFileName(), response))
                {
                    presenter.view.showErrorMessage( "升级文件信息保存到本地失败");
                }
                presenter.view.showDownloadProgress( presenter.resources.getString( R.string.update_download_dlg_title_complete), "", task.getTotalSize(), task.getTotalSize(), null);
                // The upload reads from the path UpdateUtil keeps for this ETag, using the same
                // false flag as the save above, not from the task's own path.
                String targetFilePath = UpdateUtil.getInstance().getSavedPath( false, response.ETag);
                String renamedFileName = UpdateUtil.getInstance().getFirmwareRenamePath( response.ETag);
                UpdateUtil.getInstance().downloadFirmware( targetFilePath, renamedFileName, response.getHardVerCode(), uploadListener, silentUploadCallback);
                break;

            default:
                break;
        }
    }

}

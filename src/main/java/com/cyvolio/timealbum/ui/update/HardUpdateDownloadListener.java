/*
 * Download listener that shows no progress. The downloading and failure statuses are only logged.
 * Completion saves the update info, reports a failed save on the view, then calls the presenter's
 * downloadFileWithProgress with the response's ETag and hardware version code.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

/**
 * Same status handling as SoftUpdateDownloadListener, except that the save uses false as the first
 * flag and completion goes on to downloadFileWithProgress, which sends the firmware to the box.
 */
class HardUpdateDownloadListener implements DownloadWatcher.TaskListener
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;

    HardUpdateDownloadListener( UpdatePresenterImpl presenter, QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void onTaskUpdate( DownloadTask task)
    {
        switch(task.getStatus())
        {
            case 70: // 下载完成
                XLLog.d("UpdatePresenterImpl", "onDownloadSuccess");
                XLLog.d("UpdatePresenterImpl", "onDownloadSuccess");
                // The save result only decides whether an error message appears;
                // downloadFileWithProgress runs either way.
                if( !UpdateUtil.getInstance().saveUpdateInfo( false, task.getFilePath(), task.getFileName(), response))
                {
                    presenter.view.showErrorMessage( "升级文件信息保存到本地失败");
                }
                presenter.downloadFileWithProgress( response.ETag, response.getHardVerCode());
                break;

            case 68: // 下载失败
                XLLog.e("UpdatePresenterImpl","onDownloadFail:" + task.getErrorCode());
                // No retry or dialog follows a failure, so a failed download leaves the UI
                // unchanged.
                break;

            case 65: // 下载中
                XLLog.d("UpdatePresenterImpl", "nonforceDownloadListner, soft, onDownloadUpdate："+ task.getDownloadedBytes() +"/"+ task.getTotalSize());
                break;

            default:
                break;
        }
    }
}

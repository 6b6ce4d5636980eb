/*
 * Download listener for the software package that shows no progress. The downloading and failure
 * statuses are only logged. Completion saves the update info with the true flag and shows an error
 * on the view if the save fails. Unlike HardDownloadListener, it neither installs the file nor
 * ends the soft query.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

class SoftUpdateDownloadListener implements DownloadWatcher.TaskListener
{
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;

    SoftUpdateDownloadListener( UpdatePresenterImpl presenter, QueryUpdateResponse response)
    {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void onTaskUpdate( DownloadTask task)
    {
        switch (task.getStatus())
        {
            case 70: // 下载完成
                XLLog.d("UpdatePresenterImpl", "onDownloadSuccess");
                if( !UpdateUtil.getInstance().saveUpdateInfo( true, task.getFilePath(), task.getFileName(), response))
                {
                    presenter.view.showErrorMessage( "升级文件信息保存到本地失败");
                }
                break;
            // A failure is only logged; no retry is offered.
            case 68: // 下载失败
                XLLog.e("UpdatePresenterImpl","onDownloadFail:" + task.getErrorCode());
                break;
            case 65: // 下载中
                XLLog.d("UpdatePresenterImpl", "nonforceDownloadListner, soft, onDownloadUpdate："+ task.getDownloadedBytes() +"/"+ task.getTotalSize());
                break;
            default:
                break;
        }
    }
}

/*
 * Handles the device's reply to a delete request and reports it to the presenter's view as a toast
 * plus an onDeleteResult call. For command id 0 it counts per-file outcomes and reports success if
 * at least one file was deleted. Other command ids report failure with no list. Every path returns
 * true.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.tools.GsonProvider;

/**
 * @描述: 删除备份文件的回调处理
 */
class DeleteFileCallback extends DeviceCallback {

    final BackupDevContentPresenterImpl presenter;

    DeleteFileCallback(BackupDevContentPresenterImpl presenter) {
        this.presenter = presenter;
    }

    /**
     * 删除文件的结果回调
     */
    @Override
    public boolean onRtnResultList(int commandId, String strService, int ec, XLRtnResult[] resultList) {
        XLLog.d(presenter.TAG, "onDeleteFile :" + commandId + ":" + strService + ": reulstList:"
                + GsonProvider.getInstance().getGson().toJson(resultList));
        // With no attached view, the result is dropped but still reported as handled.
        if (presenter.view == null) return true;

        if (commandId == 0) {
            int successNum = 0;// 成功删除的个数
            if (resultList != null && resultList.length > 0) {
                int failNum = 0;// 删除失败的个数
                for (int i = 0; i < resultList.length; i++) {
                    // A null entry counts as a failure, as does any non-zero result.
                    if (null == resultList[i] || resultList[i].result != 0) {
                        failNum++;
                    } else {
                        successNum++;
                    }
                }
                // Example: 5 results with 2 failures give successNum 3, so the batch toast shows 2
                // and onDeleteResult still receives true with the full list.
                if (successNum >= resultList.length) {
                    presenter.view.showToast2(TimeAlbumApplication.getAppContext().getString(R.string.cloud_delete_file_success));
                } else {
                    presenter.view.showToast2(String.format(TimeAlbumApplication.getAppContext().getString(R.string.cloud_delete_fail_batch), failNum));
                }

            } else {
                // A null or empty list gives no toast and reports failure with a null list.
                successNum = 0;
            }

            if (successNum > 0) {
                presenter.view.onDeleteResult(true, resultList);
            } else {
                presenter.view.onDeleteResult(false, null);
            }
        } else {
            // Negative command ids are shown as network failures and positive ones as delete
            // failures; both pass a null list.
            if (commandId < 0) {
                presenter.view.onDeleteResult(false, null);
                presenter.view.showToast2("网络请求失败");
            } else {
                presenter.view.onDeleteResult(false, null);
                presenter.view.showToast2("删除失败");
            }
        }
        return true;
    }
}

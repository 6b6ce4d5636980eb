/*
 * Receives the device's answer to a multi-file delete and turns it into view updates. The overall
 * code picks the branch. On the success branch, each per-file result is sorted into deleted or
 * permission-denied, and every deleted path is matched back to its model through the presenter's
 * findByPath. After that, the callback shows one toast, dismisses loading, removes the matched
 * models from the view, and, if anything was deleted, starts a background cleanup of the
 * quick-access records.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.content.Context;
import android.util.Log;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

class DeleteResultCallback extends DeviceCallback {
    final List models;
    final Context context;
    final DownloadedFilePresenterImpl presenter;

    DeleteResultCallback(DownloadedFilePresenterImpl presenter, List models, Context context) {
        this.presenter = presenter;
        this.models = models;
        this.context = context;
    }

    @Override
    public boolean onDeleteSeriesFileResult(int result, XLFileRtnResult[] results) {
        Log.i("testuser", "删除result===" + result);
        // Overall codes 0 and 1 lead to the per-file checks. Any other code is handled as a
        // complete failure.
        if (result == 0 || result == 1) {
            StatHelperConst.downloaded_delete_success.onEvent();

            List successList = CollectionUtil.newArrayList();
            boolean hasUnauthorized = false;
            // 收集删除成功的文件名列表
            List deletedFileNames = CollectionUtil.newArrayList();

            for (XLFileRtnResult delResult : results) {
                // Per-file code 3 marks a permission failure, and codes 0 and 2 count as deleted.
                // Entries with any other code are skipped.
                if (delResult.result == 3) {
                    // 权限不足
                    hasUnauthorized = true;
                } else if (delResult.result == 0 || delResult.result == 2) {
                    deletedFileNames.add(delResult.path);
                    DownloadedFilesViewModel relatedFile = presenter.findByPath(models, delResult.path);
                    XLLog.d("DownloadedFilePresenterImpl", "delResult.path: " + delResult.path);
                    XLLog.d("DownloadedFilePresenterImpl", "relatedFile: " + relatedFile);
                    XLLog.d("DownloadedFilePresenterImpl", "----------");
                    // Every deleted path must map to a model in the list this callback was built
                    // with. If one does not, the exception ends the callback before any toast,
                    // dismissal or removal.
                    if (relatedFile == null) {
                        throw new NoSuchElementException("删除成功的文件竟然在原来的数据里找不到源数据");
                    }
                    successList.add(relatedFile);
                }
            }
            XLLog.d("DownloadedFilePresenterImpl", "successList: " + successList);
            // Only one toast is shown. For example, per-file codes [0, 3] give one deleted model,
            // so the success toast wins and the unauthorized flag is never shown. Codes [3, 3]
            // give the unauthorized toast, and [4] gives the failure toast.
            if (successList.size() > 0) {
                presenter.view.showToast(context.getString(R.string.timeline_delete_success));
                new DeleteRemoteRecordsThread(this, deletedFileNames).start();
            } else if (hasUnauthorized) {
                presenter.view.showToast(context.getString(R.string.timeline_delete_some_unAuthorized));
            } else {
                presenter.view.showToast(context.getString(R.string.timeline_delete_fail));
            }
            presenter.view.dismissLoading();
            // removeItems runs even when successList is empty, just as the failure branch passes
            // an empty list.
            presenter.view.removeItems(successList);
        } else {
            StatHelperConst.downloaded_delete_fail.onEvent();

            presenter.view.dismissLoading();
            presenter.view.showToast(context.getString(R.string.timeline_delete_fail));
            presenter.view.removeItems(Collections.<DownloadedFilesViewModel>emptyList());
        }
        // Returns true on both branches.
        return true;
    }
}

/*
 * Handles the device's answer to a batch delete. It dismisses the loading indicator, counts the
 * per-file results, shows a success or failure toast and always reloads the video list.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteFileCallback extends DeviceCallback {
    final DeleteConfirmClickListener owner;

    DeleteFileCallback(DeleteConfirmClickListener clickListener) {
        owner = clickListener;
    }

    @Override public boolean onFileResults(int rtn, String message, int timestamp, XLFileRtnResult[] results) {
        int successCount = 0;
        int failCount = 0;
        owner.owner.fragment.activity.dismissLoading();
        if (rtn == 0) {
            if (results != null && results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // A null entry counts as a failure, as does any entry whose result is not 0.
                    if (results[i] == null || results[i].result != 0) {
                        failCount++;
                    } else {
                        successCount++;
                    }
                }
            }
            // Success requires at least one successful result per requested path. For example,
            // with 3 paths and results [0, null, 5], successCount is 1 and failCount is 2, so the
            // batch-fail message is formatted with 2. With a null results array, failCount stays
            // 0.
            if (successCount >= owner.paths.length) {
                ToastUtil.getInstance().show2(owner.owner.fragment.getString(R.string.cloud_delete_video_success));
            } else {
                ToastUtil.getInstance().show2(String.format(owner.owner.fragment.getString(R.string.cloud_delete_video_fail_batch), failCount));
            }
        } else {
            ToastUtil.getInstance().show2(owner.owner.fragment.getString(R.string.cloud_delete_video_fail));
        }
        // Runs after every outcome, so the grid reflects what the device really removed.
        owner.owner.fragment.refreshData();
        return true;
    }
}

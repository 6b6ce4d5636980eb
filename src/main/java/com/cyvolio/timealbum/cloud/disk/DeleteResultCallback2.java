/*
 * Turns the device's reply to a batch delete into a toast and a reload of the list. A nonzero
 * return code gives a single failure message. Otherwise each returned entry is counted as a
 * success or a failure, and the counts are compared with the paths the confirm listener sent. The
 * loading indicator is hidden first and the current directory is reloaded last, whatever the
 * outcome.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteResultCallback2 extends DeviceCallback {
    final DeleteConfirmClickListener2 confirmListener;

    DeleteResultCallback2(DeleteConfirmClickListener2 deleteConfirmClickListener) {
        this.confirmListener = deleteConfirmClickListener;
    }

    @Override
    public boolean onFileResults(int rtnCode, String opId, int serialNo, XLFileRtnResult[] fileRtnResultList) {
        this.confirmListener.deleteCallback.fragment.activity.dismissLoading();
        int failCount = 0;
        int successCount = 0;
        if (rtnCode == 0) {
            if (fileRtnResultList != null && fileRtnResultList.length > 0) {
                for (int i = 0; i < fileRtnResultList.length; i++) {
                    // A null entry counts as a failure, as does any entry whose per-file result is
                    // not 0.
                    if (fileRtnResultList[i] == null || fileRtnResultList[i].result != 0) {
                        failCount++;
                    } else {
                        successCount++;
                    }
                }
            }
            // Suppose 5 paths are sent and the reply holds 3 successes and 0 failures: then 5 - 3
            // gives failCount 2.
            failCount = Math.max(failCount, this.confirmListener.paths.length - successCount);
            // Success needs at least as many successes as paths sent. For example, with 5 paths, 4
            // succeeding and 1 failing, the batch text shows 1. Paths missing from the reply count
            // as failures.
            if (successCount >= this.confirmListener.paths.length) {
                ToastUtil.getInstance().show2(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_file_success));
            } else {
                ToastUtil.getInstance().show2(String.format(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_fail_batch), new Object[]{Integer.valueOf(failCount)}));
            }
        } else {
            ToastUtil.getInstance().show2(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_file_fail));
        }
        this.confirmListener.deleteCallback.fragment.reloadCurrent();
        return true;
    }
}

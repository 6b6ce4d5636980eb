package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

/**
 * Turns the batch delete reply into a toast and always reloads the current folder afterwards.
 */
class DeleteResultCallback2 extends DeviceCallback {
    final DeleteConfirmClickListener2 confirmListener;

    DeleteResultCallback2(DeleteConfirmClickListener2 deleteConfirmClickListener) {
        this.confirmListener = deleteConfirmClickListener;
    }

    @Override
    public boolean onFileResults(int i, String str, int i2, XLFileRtnResult[] xLFileRtnResultArr) {
        // Dismissed first, so loading closes on every branch.
        this.confirmListener.deleteCallback.fragment.activity.dismissLoading();
        int i3 = 0;
        int i4 = 0;
        if (i == 0) {
            if (xLFileRtnResultArr != null && xLFileRtnResultArr.length > 0) {
                for (int i5 = 0; i5 < xLFileRtnResultArr.length; i5++) {
                    // A null entry counts as a failure, the same as a nonzero result.
                    if (xLFileRtnResultArr[i5] == null || xLFileRtnResultArr[i5].result != 0) {
                        i3++;
                    } else {
                        i4++;
                    }
                }
            }
            i3 = Math.max(i3, this.confirmListener.paths.length - i4);
            // Success needs at least as many successes as paths sent. For example, with 5 paths, 4
            // succeeding and 1 failing, the batch text shows 1. Paths missing from the reply count
            // as failures.
            if (i4 >= this.confirmListener.paths.length) {
                ToastUtil.getInstance().show2(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_file_success));
            } else {
                ToastUtil.getInstance().show2(String.format(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_fail_batch), new Object[]{Integer.valueOf(i3)}));
            }
        } else {
            // A nonzero overall code fails the whole batch without counting entries.
            ToastUtil.getInstance().show2(this.confirmListener.deleteCallback.fragment.getString(R.string.cloud_delete_file_fail));
        }
        this.confirmListener.deleteCallback.fragment.reloadCurrent();
        return true;
    }
}

/*
 * Handles the device's answer to deleting the one file shown in CannotOpenFileActivity, reading
 * only the first result entry. Result 0 toasts success and finishes the activity, result 3 toasts
 * the no-authority message. Anything else, including a non-zero code or a null or empty list,
 * toasts the generic failure.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class CannotOpenDeleteCallback extends DeviceCallback {
    final CannotOpenFileActivity activity;

    CannotOpenDeleteCallback(CannotOpenFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFileResults(int rtnCode, String opId,
            int serialNo, XLFileRtnResult[] fileRtnResultList) {
        // Hidden before any branch, so no outcome leaves the loading indicator up.
        this.activity.cloudActivity.dismissLoading();
        if ((rtnCode == 0) && (fileRtnResultList != null)
                && (fileRtnResultList.length > 0)) {
            if ((fileRtnResultList[0] != null)
                    && (fileRtnResultList[0].result == 0)) {
                ToastUtil.getInstance().show2(
                        this.activity.getString(R.string.cloud_delete_file_success));
                // The activity closes only on success; on failure the user stays on it.
                this.activity.finish();
                return true;
            }
            if ((fileRtnResultList[0] != null)
                    && (fileRtnResultList[0].result == 3)) {
                ToastUtil.getInstance().show2(
                        this.activity.getString(R.string.cloud_delete_no_authority));
                return true;
            }
        }
        ToastUtil.getInstance().show2(
                this.activity.getString(R.string.cloud_delete_file_fail));
        return true;
    }
}

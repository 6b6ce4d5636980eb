/*
 * Interprets the device's reply to a single-file delete request. It clears the loading indicator
 * first, then maps the first result's code to a toast. Codes 0 (deleted) and 2 (not found) also
 * schedule a recent-list refresh 300 ms later on the fragment's uiHandler. Code 3 and any other
 * value only report. Every path returns true.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteResultCallback extends DeviceCallback {
    final DeleteConfirmListener parent;

    DeleteResultCallback(DeleteConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public boolean onFileResults(int code, String message, int subCode, XLFileRtnResult[] results) {
        int code2 = R.string.cloud_delete_file_fail;
        this.parent.actionListener.fragment.activity.dismissLoading();
        // A nonzero top-level code, a null or empty results array, or a null first entry counts as
        // failure. Checking these in this order keeps results[0] from being read when it is
        // absent.
        if ((0 != code) || (results == null) || (results.length <= 0) || (results[0] == null)) {
            ToastUtil.getInstance().show2(parent.actionListener.fragment.getString(code2));
            return true;
        }
        if (results[0].result == 0) {
            ToastUtil.getInstance().show2(parent.actionListener.fragment.getString(R.string.cloud_delete_file_success));
            this.parent.actionListener.fragment.uiHandler.postDelayed(new DeleteRefreshTask(this), 300L);
            return true;
        }
        if (results[0].result == 3) {
            ToastUtil.getInstance().show2(parent.actionListener.fragment.getString(R.string.cloud_delete_no_authority));
            return true;
        }
        if (results[0].result == 2) {
            ToastUtil.getInstance().show2(parent.actionListener.fragment.getString(R.string.cloud_delete_file_not_exist));
            // A file reported missing triggers the same delayed refresh as a success, so the list
            // is reloaded from the server.
            this.parent.actionListener.fragment.uiHandler.postDelayed(new DeleteNotFoundRefreshTask(this), 300L);
            return true;
        }
        // Any other per-file code, for example 1 or 4, falls through to the generic failure toast.
        ToastUtil.getInstance().show2(parent.actionListener.fragment.getString(code2));
        return true;
    }
}

/*
 * Handles the device's reply to a one-file delete request. It first dismisses the loading overlay,
 * then shows one of three toasts and returns true. Success reloads the current listing, a first
 * result of 3 shows the no-authority message, and everything else shows the failure message.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DiskDirDeleteCallback extends DeviceCallback {
    final DiskDirDeleteClickListener this_fileListAdapter;

    DiskDirDeleteCallback(DiskDirDeleteClickListener listener) {
        this_fileListAdapter = listener;
    }

    @Override
    public boolean onFileResults(int resultCode, String msg, int retCode, XLFileRtnResult[] results) {
        // Runs before any check, so the overlay opened by DiskDirDeleteClickListener closes
        // whichever toast follows.
        this_fileListAdapter.adapter.fragment.activity.dismissLoading();
        if (resultCode == 0 && results != null && results.length > 0) {
            if (results[0] != null && results[0].result == 0) {
                ToastUtil.getInstance().show2(this_fileListAdapter.adapter.fragment.getString(R.string.cloud_delete_file_success));
                this_fileListAdapter.adapter.fragment.reloadCurrent();

                return true;
            } else if (results[0].result == 3) {
                ToastUtil.getInstance().show2(this_fileListAdapter.adapter.fragment.getString(R.string.cloud_delete_no_authority));
                return true;
            }
        }
        // Reached for a nonzero resultCode, a null or empty results array, or a first result other
        // than 0 and 3.
        ToastUtil.getInstance().show2(this_fileListAdapter.adapter.fragment.getString(R.string.cloud_delete_file_fail));
        return true;
    }
}

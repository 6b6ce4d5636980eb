/*
 * Receives the result of the single-file delete request. It hides the loading indicator, toasts
 * the outcome and, on success, drops the deleted file from the search results list.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DeleteFileResultCallback extends DeviceCallback {

	final DeleteConfirmClickListener2 parent;
	
	DeleteFileResultCallback(DeleteConfirmClickListener2 parent) {
		this.parent = parent;
	}
	
	@Override
	public boolean onFileResults(int err, String errMsg, int listMode,
			XLFileRtnResult[] results) {
		parent.callback.activity.cloudActivity.dismissLoading();
		// Only the first result is examined because the request carried one path. A result of 0
		// removes the file from items and refreshes the adapter, and a result of 3 shows the
		// no-authority string. Any other value, a nonzero err, or a null or empty array falls
		// through to the failure toast.
		if (err == 0 && results != null && results.length > 0) {
			if (results[0] != null && results[0].result == 0) {
				ToastUtil.getInstance().show2(parent.callback.activity.getString(R.string.cloud_delete_file_success));
				parent.callback.activity.items.remove(parent.callback.file);
				parent.callback.activity.adapter.notifyDataSetChanged();
				return true;
			}
			if (results[0] != null && results[0].result == 3) {
				ToastUtil.getInstance().show2(parent.callback.activity.getString(R.string.cloud_delete_no_authority));
				return true;
			}
		}
		ToastUtil.getInstance().show2(parent.callback.activity.getString(R.string.cloud_delete_file_fail));
		return true;
	}
	
}

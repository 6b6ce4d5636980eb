/*
 * Handles the device's reply to a single-file delete started from an item's menu, reading only the
 * first result entry. A result of 0 shows a success toast and reloads the list from page 0, and 3
 * shows a no-permission toast. Any other result, a request error or an empty reply shows the
 * generic failure toast. Only the success case reloads the list.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocDeleteCallback extends DeviceCallback {
	final DocDeleteClickListener deleteClickListener;
	
	DocDeleteCallback(DocDeleteClickListener deleteClickListener) {
		this.deleteClickListener = deleteClickListener;
	}

	@Override
	public boolean onFileResults(int errorCode, String where, int rval, XLFileRtnResult[] result) {
		// The loading indicator is hidden first, so it closes on every outcome.
		deleteClickListener.menuListener.clickListener.adapter.fragment.activity.dismissLoading();
	
		if(errorCode==0 && result!=null && result.length>0 ) {
			if(result[0] != null &&result[0].result==0) {
				ToastUtil.getInstance().show2(deleteClickListener.menuListener.clickListener.adapter.fragment.getString
						(R.string.cloud_delete_file_success));
				
				deleteClickListener.menuListener.clickListener.adapter.fragment.pageIndex = 0;
				deleteClickListener.menuListener.clickListener.adapter.fragment.loadFiles();
			} else if (result[0] != null && result[0].result == 3) {
				ToastUtil.getInstance().show2(deleteClickListener.menuListener.clickListener.
						adapter.fragment.getString(R.string.cloud_delete_no_authority));
			} else {
				ToastUtil.getInstance().show2(deleteClickListener.menuListener.clickListener.adapter.fragment.getString
						(R.string.cloud_delete_file_fail));
			}
		} else {
			ToastUtil.getInstance().show2(deleteClickListener.menuListener.clickListener.adapter.fragment.getString(R.string.cloud_delete_file_fail));
		}
		
		return true;
	}
}

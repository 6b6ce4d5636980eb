/*
 * Handles the reply to a batch delete: hides the loading indicator, shows a toast for full
 * success, for a count of failed files or for a general failure, then reloads the listing of
 * whichever fragment is on top at that moment.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

 class DeleteResultCallback extends DeviceCallback {
	
	final DeleteConfirmListener owner;
	
	DeleteResultCallback(DeleteConfirmListener deleteConfirmListener) {
		owner = deleteConfirmListener;
	}
	@Override
	public boolean onFileResults(int errcode, String sDescription,int id, XLFileRtnResult[] results) {
		owner.parent.activity.cloudActivity.dismissLoading();
		if(errcode == 0){
			int deleteFailCount = 0;
			int deleteSucceedCount = 0;
			if(results!=null&&results.length>0){
				for (int i = 0; i < results.length; i++) {
					// A null entry counts as a failure, the same as a nonzero result.
					if(results[i]!=null && results[i].result == 0){
						deleteSucceedCount++;
					}else{
						deleteFailCount++;
					}
				}
			}
			// Paths without a matching success count as failed even when the reply lists fewer
			// entries, e.g. 3 paths and one successful entry give max(0, 3 - 1) = 2.
			deleteFailCount = Math.max(deleteFailCount, owner.paths.length - deleteSucceedCount);
			if(deleteSucceedCount >= owner.paths.length){
				ToastUtil.getInstance().show2(owner.parent.activity.getString(R.string.cloud_delete_file_success));
			}else{
				ToastUtil.getInstance().show2(String.format(owner.parent.activity.getString(R.string.cloud_delete_fail_batch),deleteFailCount));
			}
		}else{
			ToastUtil.getInstance().show2(owner.parent.activity.getString(R.string.cloud_delete_file_fail));
		}
		owner.parent.activity.navigator.getCurrent().loadFiles();
		return true;
	}
}

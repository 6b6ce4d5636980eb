/*
 * Handles the device's reply to a multi-file delete. It hides the loading indicator and shows a
 * toast for full success, a failure count or a request failure, then reloads the document list
 * from the first page. The expected total is the number of paths the click listener sent.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocBatchDeleteCallback extends DeviceCallback {
	final DocBatchDeleteClickListener clickListener;
	
	DocBatchDeleteCallback(DocBatchDeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onFileResults(int errorCode, String where, int rval, XLFileRtnResult[] result) {
		clickListener.listener.fragment.activity.dismissLoading();
		
		if(errorCode==0) {
			// 返回结果完整性判断
			int successCount = 0;
			int failCount = 0;
			if(result!=null && result.length>0) {
				for(int i=0; i<result.length; i++) {
					if(result[i]!=null && result[i].result==0) {
						successCount++;
					} else {
						failCount++;
					}
				}
			}
			
			// Paths with no entry in the reply count as failures. With 5 paths and 3 results of
			// which 2 succeeded, failCount becomes max(1, 5-2) = 3.
			failCount = Math.max(failCount, clickListener.paths.length - successCount);
			
			if(successCount>=clickListener.paths.length) {
				ToastUtil.getInstance().show2(
						clickListener.listener.fragment.getString(R.string.cloud_delete_file_success));
			} else {
				ToastUtil.getInstance().show2(
						String.format(clickListener.listener.fragment.getString(R.string.cloud_delete_fail_batch), failCount));
			}
		} else {
			// 失败
			ToastUtil.getInstance().show2(clickListener.listener.fragment.getString(R.string.cloud_delete_file_fail));
		}
		
		// The list is reloaded from page 0 whatever the outcome, so it shows what remains after a
		// partial delete.
		clickListener.listener.fragment.pageIndex = 0;
		clickListener.listener.fragment.loadFiles();
		
		return true;
	}
	
}

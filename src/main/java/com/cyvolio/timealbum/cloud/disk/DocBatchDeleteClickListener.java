/*
 * Confirm-button handler for batch delete of documents. It queues one delete request for all
 * selected paths, shows the deleting indicator, closes the confirm dialog and leaves edit mode at
 * once. The reply arrives later in DocBatchDeleteCallback, which hides the indicator and reloads
 * the list.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DocBatchDeleteClickListener implements View.OnClickListener {
	final DocBatchDeleteListener listener;
	final String[] paths;
	
	DocBatchDeleteClickListener(DocBatchDeleteListener listener, String[] paths) {
		this.listener = listener;
		this.paths = paths;
	}

	@Override
	public void onClick(View v) {
		DevDeleteFileExRequest request = new DevDeleteFileExRequest(
				listener.fragment.device, new DocBatchDeleteCallback(this), 0);
		request.setFilePaths(paths);
		RequestManager.getInstance().getRequestQueue().add(request); 
		
		listener.fragment.activity.showLoading(listener.fragment.getString(R.string.cloud_deleteing), true);
		listener.fragment.fileAdapter.dismiss();
		
		listener.fragment.cancelEditMode();
	}

}

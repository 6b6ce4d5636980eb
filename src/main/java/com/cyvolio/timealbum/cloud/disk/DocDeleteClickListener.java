/*
 * Confirm-button handler for deleting one document. It sends a delete request with just that
 * file's path, shows the deleting indicator and closes the confirm dialog, and DocDeleteCallback
 * handles the reply. It reaches the fragment through the menu listener, the item-menu listener and
 * the adapter.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.view.View;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileExRequest;
import com.cyvolio.timealbum.net.RequestManager;

class DocDeleteClickListener implements View.OnClickListener {
	final DocMenuActionListener menuListener;
	
	DocDeleteClickListener(DocMenuActionListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(View v) {
		// The request takes an array, so the single path is wrapped in one.
		String[] filepaths = new String[]{menuListener.clickListener.fileInfo.getPath()};
		DevDeleteFileExRequest request = new DevDeleteFileExRequest(
				menuListener.clickListener.adapter.fragment.device, 
				new DocDeleteCallback(this), 0);
		request.setFilePaths(filepaths);
		RequestManager.getInstance().getRequestQueue().add(request);
		
		menuListener.clickListener.adapter.fragment.activity.showLoading(
				menuListener.clickListener.adapter.fragment.getString(R.string.cloud_deleteing), true);
		menuListener.clickListener.adapter.fragment.folderAdapter.dismiss();
	}
}

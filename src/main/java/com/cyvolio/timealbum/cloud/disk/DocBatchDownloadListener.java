/*
 * Edit-mode callback for saving documents. With at least one selected file, it hands the whole
 * list to the download manager and leaves edit mode. A null or empty selection only shows a toast
 * and keeps edit mode on.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.List;

class DocBatchDownloadListener extends EditModeCallback<XLFileBase> {
	final DocFragment fragment;
	
	DocBatchDownloadListener(DocFragment fragment, int minRequired, int maxCount) {
		super(minRequired, maxCount);
		this.fragment = fragment;
	}
	
	@Override
	public void onConfirm(List<XLFileBase> selectedItems) {
		if(selectedItems==null || selectedItems.size()<1) {
			ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_save_file));
		} else {
			XLDownloadManager.getInstance().createDownloadTasks(selectedItems);

			fragment.cancelEditMode();
		}
	}
}

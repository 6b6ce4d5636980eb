/*
 * Edit-mode callback for saving photos. It unwraps each selected item into its file, passes the
 * list to the download manager in one call and leaves edit mode. A null or empty selection only
 * shows a toast and stays in edit mode.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditModeCallback;
import com.cyvolio.timealbum.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class PhotoDownloadSelectListener extends EditModeCallback<TransferItem> {
	final PhotoListFragment fragment;

	PhotoDownloadSelectListener(PhotoListFragment fragment, int minRequired, int maxCount) {
		super(minRequired, maxCount);
		this.fragment = fragment;
	}

	@Override
	public void onConfirm(List<TransferItem> selectedItems) {
		if (selectedItems == null || selectedItems.size() < 1) {
			ToastUtil.getInstance().show2(fragment.getString(R.string.cloud_select_none_save_photo));
		} else {
			// The download manager takes files, so each item is unwrapped with getFile before
			// queuing.
			List<XLFileBase> list = new ArrayList<XLFileBase>();
			for (TransferItem item : selectedItems) {
				list.add(item.getFile());
			}
			XLDownloadManager.getInstance().createDownloadTasks(list);
			fragment.exitEditMode();
		}
	}
}

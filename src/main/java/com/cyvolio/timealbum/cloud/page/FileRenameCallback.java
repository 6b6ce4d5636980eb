/*
 * Applies the outcome of a RenameFileDialog rename to the search results. On success it updates
 * the matching item's path and refreshes the list; otherwise it toasts a failure message
 * containing the old name.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.ToastUtil;

class FileRenameCallback implements RenameFileDialog.OnFileRenamedListener {

	final SearchFileMenuCallback callback;
	
	FileRenameCallback(SearchFileMenuCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onFileRenamed(int err, String oldName, String oldPath,
			String newPath) {
		if (err == 0) {
			ToastUtil.getInstance().show2(callback.activity.getString(R.string.file_rename_success));
			// Items are matched by old path and only the first match is updated. If none matches,
			// the list is still refreshed unchanged.
			for (XLFileBase f : callback.activity.items) {
				if (oldPath != null && oldPath.equals(f.getPath())) {
					f.setPath(newPath);
					break;
				}
			}
			callback.activity.adapter.notifyDataSetChanged();
		} else
			ToastUtil.getInstance().show2(String.format(callback.activity.getString(R.string.file_rename_fail), oldName));
	}

}

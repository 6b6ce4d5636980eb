/*
 * Called when the rename dialog finishes. It shows a success toast, or a failure toast naming the
 * requested new name when error is nonzero, then reloads the document list from page 0 in both
 * cases.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.tools.ToastUtil;

class DocRenameCallback implements RenameFileDialog.OnFileRenamedListener {
	final DocMenuActionListener menuListener;
	
	DocRenameCallback(DocMenuActionListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onFileRenamed(int error, String newName, String path, String oldPath) {
		if (error == 0) {
			ToastUtil.getInstance().show2(menuListener.clickListener.adapter.fragment.getString(R.string.file_rename_success));
		} else {
			ToastUtil.getInstance().show2(String.format(menuListener.clickListener.adapter.fragment.getString(R.string.file_rename_fail), newName));
		}
		menuListener.clickListener.adapter.fragment.pageIndex = 0;
		menuListener.clickListener.adapter.fragment.loadFiles();
	}
}

/*
 * Confirms a delete by collecting the labels of the activity's selected nodes as paths and passing
 * them to the file helper. If a selected node's name equals the private-files or shared-files
 * folder string, a toast is shown and nothing is deleted.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDirChildren;

import java.util.ArrayList;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
	final MineQueryDirActivity activity;

	DeleteConfirmClickListener(MineQueryDirActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ArrayList<String> toDeletePaths = new ArrayList<String>();
		boolean isHavePrivateAndShare = false;
		for (XLDirChildren.DirTreeNode node : activity.selectedNodes) {
			// The loop stops at the first protected folder, and the paths gathered before it are
			// discarded.
			if (TextUtils.equals(node.getEncodedName(), activity.getString(R.string.str_filemanager_privatefile)) || TextUtils.equals(node.getEncodedName(), activity.getString(R.string.str_filemanager_sharefile))) {
				isHavePrivateAndShare = true;
				break;
			}
			toDeletePaths.add(node.getLabel());
		}
		if (isHavePrivateAndShare) {
			activity.showToast("私密文件和共享文件为系统文件夹，无法删除");
		} else {
			activity.fileAttrHelper.deleteFiles(toDeletePaths);
		}
	}
}

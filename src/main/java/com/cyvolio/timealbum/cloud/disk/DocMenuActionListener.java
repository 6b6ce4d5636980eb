/*
 * Performs the action picked in a document's operation dialog by matching the label against
 * DocFragment.menuLabels by index. Index 0 shares the file, 1 queues a download, 2 asks to confirm
 * deletion, 3 opens the rename dialog and 4 opens the directory screen at the file's parent
 * folder. The file and fragment come through the item-menu listener that created this object.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineDownloadDirActivity;

import java.util.ArrayList;
import java.util.List;

class DocMenuActionListener implements FileEditDialog.FileEditListener {
	final DocItemMenuClickListener clickListener;
	
	DocMenuActionListener(DocItemMenuClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onItemSelected(FileEditDialog dialog, String menuLabel, Object extData) {
		if (DocFragment.menuLabels[0].equals(menuLabel)) {
			// File id -1 marks the placeholder row, which has no real file to act on.
			if (clickListener.fileInfo.getFileId() != -1) {
				clickListener.adapter.fragment.shareHelper.share(clickListener.fileInfo);
			}
		} else if (DocFragment.menuLabels[1].equals(menuLabel)) {
			if (clickListener.fileInfo.getFileId() != -1) {
				List<XLFileBase> fileInfos = new ArrayList<XLFileBase>();
				fileInfos.add(clickListener.fileInfo);
				
				XLDownloadManager.getInstance().createDownloadTasks(fileInfos);
			}
		} else if (DocFragment.menuLabels[2].equals(menuLabel)) { 
			if (clickListener.fileInfo.getFileId() != -1) {
				// 删除单文件确认
				if(clickListener.adapter.fragment.folderAdapter==null) {
					// The confirm dialog is created once and reused; its message and confirm
					// listener are reset for each file.
					clickListener.adapter.fragment.folderAdapter = new DeleteConfirmDialog(clickListener.adapter.fragment.activity, 3);
				}
				clickListener.adapter.fragment.folderAdapter.tipView.setText(String.format(clickListener.adapter.fragment.getString(R.string.cloud_delete_doc_confirm), clickListener.fileInfo.getFileName()));
				clickListener.adapter.fragment.folderAdapter.confirmButton.setOnClickListener(new DocDeleteClickListener(this));
				clickListener.adapter.fragment.folderAdapter.show();
			}
		} else if (DocFragment.menuLabels[3].equals(menuLabel)) {
			// 重命名
			if (clickListener.adapter.fragment.actionAdapter == null) {
				// Created once per fragment. Its callback keeps the listener that was current at
				// creation and uses it only to reach the fragment for the reload.
				clickListener.adapter.fragment.actionAdapter = new RenameFileDialog(
						clickListener.adapter.fragment.activity, new DocRenameCallback(this));
			}
			clickListener.adapter.fragment.actionAdapter.showForFile(clickListener.fileInfo);
			clickListener.adapter.fragment.actionAdapter.show();
		} else if (DocFragment.menuLabels[4].equals(menuLabel)) {
			// 跳转到所在目录
			String filePath = FileUtil.getParentPath(clickListener.fileInfo.getPath());
			String screenName = FileUtil.getFileName(filePath);
			String initPath = FileUtil.getFileName(clickListener.fileInfo.getPath());
			
			Intent intent = MineDownloadDirActivity.createIntent(
					clickListener.adapter.fragment.activity, 
					filePath, screenName, 
					initPath, false, false, null);
			clickListener.adapter.fragment.activity.startActivity(intent);
		}
		
		// The operation dialog is closed after every selection, including labels that match no
		// branch.
		clickListener.adapter.fragment.loadingDialog.dismiss();
	}
}

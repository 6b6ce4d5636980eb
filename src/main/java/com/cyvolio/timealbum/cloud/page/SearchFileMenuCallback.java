/*
 * Dispatches a choice from the per-file menu on the search page by matching the chosen title
 * against CloudSearchActivity.menuItems by index: share, download, delete, rename or open the
 * containing folder. Each instance is bound to one file and is passed on to
 * DeleteConfirmClickListener2 and FileRenameCallback, which read the activity and the file back
 * from it. The delete and rename dialogs are created once and kept on the activity, so later menus
 * reuse them.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineDownloadDirActivity;

class SearchFileMenuCallback implements FileEditDialog.FileEditListener {
	
	final CloudSearchActivity activity;
	final XLFileBase file;
	
	SearchFileMenuCallback(CloudSearchActivity activity, XLFileBase file) {
		this.activity = activity;
		this.file = file;
	}
	
	@Override
	public void onItemSelected(FileEditDialog dialog, String title, Object data) {
		if (CloudSearchActivity.menuItems[0].equals(title)) {
			if (CloudDiskChecker.isCloudDiskAvailable()) {
				// The share item is built from the current device, the file's path and its media
				// id.
				activity.shareHelper.share(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), file.getPath(), file.getMediaId()));
			} else 
				ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
		} else if (CloudSearchActivity.menuItems[1].equals(title)) { // 下载
			if (CloudDiskChecker.isCloudDiskAvailable()) {
				XLDownloadManager.getInstance().createDownloadTask(file);
			} else 
				ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
		} else if (CloudSearchActivity.menuItems[2].equals(title)) { // 删除
			// Created on first use only; later deletes reuse the same dialog with new text and a
			// new listener.
			if (activity.fileApi == null)
				activity.fileApi = new DeleteConfirmDialog(activity.activity, 3);
			activity.fileApi.tipView.setText(String.format(activity.getString(R.string.cloud_delete_file_confirm), file.getFileName()));
			// A new listener replaces the previous one, so the reused dialog always deletes the
			// file of the latest menu.
			activity.fileApi.confirmButton.setOnClickListener(new DeleteConfirmClickListener2(this));
			activity.fileApi.show();
		} else if (CloudSearchActivity.menuItems[3].equals(title)) { // 重命名
			// Rename checks the disk before opening its dialog, whereas delete checks only when
			// the user confirms.
			if (!CloudDiskChecker.isCloudDiskAvailable()) {
				ToastUtil.getInstance().show2(activity.getString(R.string.cloud_tip_disk_not_connect));
				return;
			}
			// Created once with a FileRenameCallback bound to the first menu's callback, and later
			// menus reuse it with that listener. This works because the listener only needs the
			// activity and matches items by the old path it is given.
			if (activity.dataSource == null)
				activity.dataSource = new RenameFileDialog(activity.cloudActivity, new FileRenameCallback(this));
			activity.dataSource.showForFile(file);
			activity.dataSource.show();
		} else if (CloudSearchActivity.menuItems[4].equals(title)) { // 跳转到目录
			// The folder page opens with the parent path, uses the parent's own name as the tab
			// name and receives the file's name.
			String dirPath = FileUtil.getParentPath(file.getPath());
			String tabName = FileUtil.getFileName(dirPath);
			String fileName = FileUtil.getFileName(file.getPath());
			activity.activity.startActivity(MineDownloadDirActivity.createIntent(activity.activity, dirPath, tabName, fileName, false, false, null));
		}
		// Runs after every branch, including unmatched titles, except the rename branch with no
		// disk, which returns first and leaves the menu open.
		activity.menuDialog.dismiss();
	}

}

/*
 * Groups device images by date into the activity's photoFolders and stores their sorted keys. It
 * tells the fragment at index 1 to refresh only when that tab is the one currently selected.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.cloud.selectfile.util.MediaGroups;

class DiskScanTask implements Runnable {
	final FileSelectActivity activity;

	DiskScanTask(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.photoFolders = MediaGroups.getImagesByDate(activity.activity);
		activity.photoFolderNames = MediaGroups
				.sortedDateKeys(activity.photoFolders);

		if (activity.selectFileType == 1) {// 第一次如果不是当前的页面则不需要通知
			SelectFileBaseFragment fragment = activity.fragments.get(activity.selectFileType);
			fragment.onScanUpdate();
		}
	}
}

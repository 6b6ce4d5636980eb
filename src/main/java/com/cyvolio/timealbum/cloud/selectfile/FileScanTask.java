/*
 * Groups videos with thumbnails by date into videoFolders and stores their sorted keys. It calls
 * onFilesChanged on the fragment at index 0 only while that tab is selected.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.cloud.selectfile.util.MediaGroups;

class FileScanTask implements Runnable {
	final FileSelectActivity activity;

	FileScanTask(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.videoFolders = MediaGroups.getVideosWithThumbnails(activity.activity);
		activity.videoFolderNames = MediaGroups.sortedDateKeys(activity.videoFolders);
		
		if (activity.selectFileType == 0) {
			SelectFileBaseFragment fragment = activity.fragments.get(activity.selectFileType);
			fragment.onFilesChanged();
		}
	}
}

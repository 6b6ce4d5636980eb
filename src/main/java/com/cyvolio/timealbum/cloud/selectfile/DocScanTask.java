/*
 * Stores the scanned document list on the activity and, only when selectFileType is 2, tells the
 * fragment at that index that its data is ready.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import com.cyvolio.timealbum.cloud.selectfile.util.DocScanner;

/**
 * 文档扫描任务
 */
class DocScanTask implements Runnable {
	final FileSelectActivity activity;

	DocScanTask(FileSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.docFiles = DocScanner.getInstance().scan();// 用户体验：耗时操作！

		if (activity.selectFileType == 2) {
			SelectFileBaseFragment docFragment = activity.fragments.get(activity.selectFileType);
			docFragment.onDataReady();
		}
	}
}

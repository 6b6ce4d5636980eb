/*
 * Stores the first item of each non-empty FileListData in the collection's files map, keyed by
 * TimeUtil.getDateString of its totalCount. It then refreshes that year and posts the listener
 * notification.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.FileListData;
import com.cyvolio.timealbum.tools.TimeUtil;

class YearDataRunnable implements Runnable {

	final YearDataCallback parent;
	final FileListData[] dataFiles;

	YearDataRunnable(YearDataCallback parent, FileListData[] dataFile) {
		this.parent = parent;
		dataFiles = dataFile;
	}

	@Override
	public void run() {
		for (FileListData data : dataFiles) {
			if (data != null && data.items != null && data.items.length > 0) {
				parent.collection.files.put(TimeUtil.getDateString(data.totalCount),
						data.items[0]);
			}
		}
		parent.collection.refreshYear(parent.year);
		// The listener is notified through the main handler, since this runnable runs on the
		// collection's handler.
		TimeAlbumApplication.getInstance().getMainHandler().post(new DatesUpdateRunnable(this));
		XLLog.d("CalendarCollection",
				"get year " + parent.year + " spend "
						+ (System.currentTimeMillis() - parent.startTime)
						+ ", dataFile.size():"+ dataFiles.length);
	}
}

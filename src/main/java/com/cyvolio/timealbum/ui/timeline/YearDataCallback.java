/*
 * Receives a year's directory-size result from the device API. On success (ret 0 with data) it
 * marks the year loaded and posts the parsing to the collection's handler; otherwise it marks the
 * year not loaded.
 */
package com.cyvolio.timealbum.ui.timeline;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListData;

class YearDataCallback extends DeviceCallback {

	final CalendarCollection collection;
	final int year;
	final long startTime;

	YearDataCallback(CalendarCollection collection, int year, long startTime) {
		this.collection = collection;
		this.year = year;
		this.startTime = startTime;
	}

	@Override
	public boolean onDirSizesResult(int ret, String msg, int seq,
			FileListData[] dataFile) {
		if (ret == 0 && dataFile != null) {
			collection.yearLoaded.put(year, true);
			if (collection.handler != null) {
				collection.handler.post(new YearDataRunnable(this, dataFile));
			}
		} else {
			collection.yearLoaded.put(year, false);
		}

		// Returns true for success and failure alike.
		return true;
	}

}

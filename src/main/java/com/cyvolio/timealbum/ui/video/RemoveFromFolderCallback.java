/*
 * Handles the box's reply to a removal: it first calls the activity's dismissLoading, shows a
 * failure toast for any other code, and otherwise removes the file from the folder's collection
 * and the grid adapter before telling change observers.
 */
package com.cyvolio.timealbum.ui.video;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

/**
 * The box's answer to taking a file out of the folder: on success (0 or 2) it leaves the grid.
 */
class RemoveFromFolderCallback extends DeviceCallback {

	final VideoFileViewActivity activity;
	final XLFileBase file;

	RemoveFromFolderCallback(VideoFileViewActivity activity, XLFileBase file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public boolean onIntArrayResult(int resultCode, String message, int code, int[] values, int count) {
		activity.dismissLoading();
		if (resultCode != 0 && resultCode != 2) {
			Toast.makeText(activity, R.string.timeline_delete_fail, Toast.LENGTH_SHORT).show();
			return true;
		}
		Toast.makeText(activity, R.string.timeline_delete_success, Toast.LENGTH_SHORT).show();
		// The collection may be absent; the adapter is updated either way.
		if (activity.fileCollection != null) {
			activity.fileCollection.removeFile(file);
		}
		activity.adapter.removeItem(file);
		activity.adapter.notifyDataSetChanged();
		activity.notifyFileChanged(file, XLFileChangeObservable.FileChangeAction.DELETE);
		return true;
	}
}

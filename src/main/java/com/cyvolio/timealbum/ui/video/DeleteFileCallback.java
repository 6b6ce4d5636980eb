/*
 * Reacts to the device's answer to a single-file delete on the video file screen. It hides the
 * loading indicator and reads only the first result entry. On success it removes the file from the
 * adapter (and also from the activity's file collection unless listType is 1), redraws the grid
 * and broadcasts a DELETE change. Every other outcome ends in one of two toasts.
 */
package com.cyvolio.timealbum.ui.video;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

class DeleteFileCallback extends DeviceCallback {
	final VideoFileViewActivity activity;
	final XLFileBase file;

	DeleteFileCallback(VideoFileViewActivity activity, XLFileBase file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public boolean onRtnResultList(int rtn, String rtnMsg, int cookie,
			XLRtnResult[] results) {
		activity.dismissLoading();
		boolean fileAuth = false;
		boolean deleted = false;
		if (rtn == 0 && results != null && results.length > 0) {
			XLRtnResult result = results[0];
			// Codes 0 and 2 both count as deleted. Code 3 leaves fileAuth false for the
			// unauthorized toast. Any other code, a nonzero rtn, or a null or empty array gives
			// the plain failure toast.
			if (result != null && (result.result == 0 || result.result == 2)) {
				deleted = true;
				fileAuth = true;
				Toast.makeText(activity, R.string.timeline_delete_success,
						Toast.LENGTH_SHORT).show();
				if (activity.listType == 1) {
					activity.adapter.removeItem(file);
				} else {
					activity.fileCollection.removeFile(file);
					activity.adapter.removeItem(file);
				}
				activity.adapter.notifyDataSetChanged();
				activity.notifyFileChanged(file,
						XLFileChangeObservable.FileChangeAction.DELETE);
				// When the last item goes, the empty tip is shown.
				if (activity.adapter.getCount() == 0) {
					activity.showToast(activity.getString(R.string.video_empty_tips));
				}
			} else if (result != null && result.result == 3) {
				fileAuth = false;
			} else {
				fileAuth = true;
			}
		} else {
			fileAuth = true;
		}
		if (!deleted) {
			if (!fileAuth) {
				Toast.makeText(activity,
						R.string.timeline_delete_some_unAuthorized,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, R.string.timeline_delete_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}
}

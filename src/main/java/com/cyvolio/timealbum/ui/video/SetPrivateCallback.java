/*
 * Handles the device's answer to changing a file's private attribute on the video file view
 * screen. It dismisses the loading indicator, then reads the first result. Code 0 applies the
 * change to the file locally, redraws the grid and broadcasts it. Code 1 shows the
 * file_set_private_by_other message, and any other code shows file_not_exist. A nonzero rtn or a
 * null result array shows the generic set-failure toast.
 */
package com.cyvolio.timealbum.ui.video;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;

class SetPrivateCallback extends DeviceCallback{

	final VideoFileViewActivity activity;
	/**
	 * Set once in the constructor and read only when the device reports success.
	 */
	final int makePrivate;
	final XLFileBase file;

	SetPrivateCallback(VideoFileViewActivity activity, int makePrivate,
			XLFileBase file) {
		this.activity = activity;
		this.makePrivate = makePrivate;
		this.file = file;
	}

	@Override
	public boolean onSetFileAttrResult(int rtn, String rtnMsg, int cookie,
			XLRtnResult[] results) {
		activity.dismissLoading();
		if (rtn == 0 && results != null) {
			if (results[0].result == 0) {
				Toast.makeText(activity, R.string.timeline_file_set_success,
						Toast.LENGTH_SHORT).show();
				// makePrivate is the requested direction. Nonzero marks the file hidden and
				// broadcasts PRIVATE; 0 unhides it and broadcasts PUBLIC.
				if (makePrivate != 0) {
					file.setHidden(true);
					activity.adapter.notifyDataSetChanged();
					activity.notifyFileChanged(file,
							XLFileChangeObservable.FileChangeAction.PRIVATE);
				} else {
					file.setHidden(false);
					activity.adapter.notifyDataSetChanged();
					activity.notifyFileChanged(file,
							XLFileChangeObservable.FileChangeAction.PUBLIC);
				}
			} else if (results[0].result == 1) {
				Toast.makeText(activity, R.string.file_set_private_by_other,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, R.string.file_not_exist,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, R.string.timeline_file_set_fail,
					Toast.LENGTH_SHORT).show();
		}
		return true;
	}
}

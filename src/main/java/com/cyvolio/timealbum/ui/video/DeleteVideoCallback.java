/*
 * Makes the same three-way decision as the activity's delete callback, but reports through the
 * presenter's view. The device's first result picks success, unauthorized or failure, and each
 * outcome becomes a toast on the view. On success the view also receives the file through
 * showFile. The loading indicator is dismissed before anything else.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

class DeleteVideoCallback extends DeviceCallback {
	final RealVideoPresenterImpl presenter;
	final XLFileBase file;

	DeleteVideoCallback(RealVideoPresenterImpl presenter, XLFileBase file) {
		this.presenter = presenter;
		this.file = file;
	}

	@Override
	public boolean onRtnResultList(int rtn, String rtnMsg, int cookie,
			XLRtnResult[] results) {
		boolean fileAuth = false;
		boolean deleted = false;
		presenter.view.dismissLoading();
		if (rtn == 0 && results != null && results.length > 0) {
			XLRtnResult result = results[0];
			// 0 or 2 means deleted, 3 means unauthorized, and anything else is a plain failure.
			if (result.result == 0 || result.result == 2) {
				fileAuth = true;
				deleted = true;
				presenter.view.showFile(file);
			} else if (result.result == 3) {
				fileAuth = false;
			} else {
				fileAuth = true;
			}
		} else {
			fileAuth = true;
		}
		if (!deleted) {
			if (!fileAuth) {
				presenter.view
						.showToast(presenter.context
								.getString(R.string.timeline_delete_some_unAuthorized));
			} else {
				presenter.view.showToast(presenter.context
						.getString(R.string.timeline_delete_fail));
			}
		} else {
			presenter.view.showToast(presenter.context
					.getString(R.string.timeline_delete_success));
		}
		return true;
	}
}

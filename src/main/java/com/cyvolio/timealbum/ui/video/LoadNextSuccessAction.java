/*
 * Appends a further page of videos from the device. On rtn 0 the paging offset advances by the
 * number of videos received, and the converted items go after the existing ones. An empty page
 * changes nothing on screen.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import java.util.List;

import rx.functions.Action1;

class LoadNextSuccessAction implements Action1<DevObtainRealVideosResponse> {
	final RealVideoPresenterImpl presenter;

	LoadNextSuccessAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(DevObtainRealVideosResponse response) {
		handleResponse(response);
	}

	public void handleResponse(DevObtainRealVideosResponse response) {
		if (response.rtn == 0) {
			presenter.advanceOffset(response.videolist.size());
			List<Object> items = presenter.toItems(response);
			if (items.size() == 0) {
			} else {
				presenter.view.appendVideos(items);
			}
		} else {
			// Unlike the first page, a nonzero rtn here goes to showErrorMessage instead of
			// showEmptyMessage.
			String errorTip = presenter.context
					.getString(R.string.video_realVideo_fail) + ": "
					+ response.rtn;
			presenter.view.showErrorMessage(errorTip);
		}
	}
}

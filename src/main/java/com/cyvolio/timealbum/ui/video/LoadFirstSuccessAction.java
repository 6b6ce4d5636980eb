/*
 * Renders the first page of videos returned by the device. On rtn 0 it converts the response into
 * grid items and replaces the grid, or shows the empty tip when no items result.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import java.util.List;

import rx.functions.Action1;

class LoadFirstSuccessAction implements Action1<DevObtainRealVideosResponse> {
	final RealVideoPresenterImpl presenter;

	LoadFirstSuccessAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(DevObtainRealVideosResponse response) {
		handleResponse(response);
	}

	public void handleResponse(DevObtainRealVideosResponse response) {
		if (response.rtn == 0) {
			// The offset grows by the number of videos in the response, not by the number of items
			// toItems builds from it.
			presenter.advanceOffset(response.videolist.size());
			List<Object> items = presenter.toItems(response);
			if (items.size() == 0) {
				presenter.view.showEmptyMessage(presenter.context
						.getString(R.string.video_empty_tips));
			} else {
				presenter.view.showContent();
				presenter.view.showVideos(items);
			}
		} else {
			// A nonzero rtn shows the failure text with the code appended, so rtn 5 gives the fail
			// string followed by ": 5".
			String errorTip = presenter.context
					.getString(R.string.video_realVideo_fail) + ": "
					+ response.rtn;
			presenter.view.showEmptyMessage(errorTip);
		}
	}
}

/*
 * Declares the data source for videos on a device: an Rx observable for the first page, one for a
 * later page from a given offset, and a setter for the sort policy, plus integer codes for fetch
 * types and video types.
 */
package com.cyvolio.timealbum.ui.video;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import rx.Observable;

public interface IRealVideoModel {
    Observable<DevObtainRealVideosResponse> loadFirst(XLDevice xlDevice);

    Observable<DevObtainRealVideosResponse> loadNext(@NonNull XLDevice xlDevice, int offset);

    void setSortPolicy(RealVideosRequest.SortType type, RealVideosRequest.SortBy by);

    interface FETCH_TYPE {
	    int FETCH_ALL = 0;
	    int FETCH_DOWNLOAD = 1;
    }

    interface VIDEO_TYPE {
	    int REAL_VIDEO = 1;
	    int SERIES_VIDEO = 2;
    }
}

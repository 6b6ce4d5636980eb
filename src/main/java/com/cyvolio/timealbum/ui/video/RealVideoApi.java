package com.cyvolio.timealbum.ui.video;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import rx.Observable;

/**
 * Fetches a device's video list, either as an Rx Observable or as a request ordered by sortBy and
 * sortOrder.
 */
public interface RealVideoApi {

    /**
     * 0 means off and 1 means on.
     */
    interface StatusFlag {
        int STATUS_OFF = 0;
        int STATUS_ON = 1;
    }

    interface LoadMode {
        int LOAD_REFRESH = 1;
        int LOAD_MORE = 2;
    }

    /**
     * 获取真空间视频列表
     */
    Observable<DevObtainRealVideosResponse> fetchRealVideos(XLDevice device);
    /**
     * start is the offset of the first entry requested; device must not be null.
     */
    Observable<DevObtainRealVideosResponse> fetchRealVideos(@NonNull XLDevice device, int start);

    /**
     * 设置排序方式
     * @param sortBy 排序方式
     * @param sortOrder 排序顺序
     */
    void setSortPolicy(RealVideosRequest.SortBy sortBy, RealVideosRequest.SortOrder sortOrder);

}

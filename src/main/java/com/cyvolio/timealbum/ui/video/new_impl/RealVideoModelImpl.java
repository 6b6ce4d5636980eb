/*
 * Builds paged video queries for a device. Both load methods call XLDevice.obtainRealVideos with
 * the page size, series id, fixed video type and source set at construction, plus the current sort
 * type and order. Sorting starts as time descending, and setSortPolicy can change it between
 * loads; later calls pick up the new values.
 */
package com.cyvolio.timealbum.ui.video.new_impl;

import android.support.annotation.NonNull;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import rx.Observable;

public class RealVideoModelImpl implements RealVideoModel {

    private static final String TAG = "RealVideoModelImpl";

    private final long videoType;
    private final long seriesId;
    private final int count;
    private final int from;
    private int sortType;
    private int sortBy;

    public RealVideoModelImpl(int seriesId, int from, int count) {
        // Fixed type code sent with every request.
        this.videoType = 830L;
        this.sortType = RealVideosRequest.SortType.TIME.getValue();
        this.sortBy = RealVideosRequest.SortOrder.DESC.getValue();
        // The int series id is widened to long.
        this.seriesId = seriesId;
        this.from = from;
        this.count = count;
    }

    @Override
    public void setSortPolicy(RealVideosRequest.SortType sortType, RealVideosRequest.SortOrder sortBy) {
        // Stored as the enums' int values, which is the form obtainRealVideos takes.
        this.sortBy = sortBy.getValue();
        this.sortType = sortType.getValue();

        XLLog.debug(TAG, "setSortPolicy, sortType:" + sortType + ", sortBy:" + sortBy);
    }

    @Override
    public Observable<DevObtainRealVideosResponse> loadFirst(@NonNull XLDevice
                                                                      device) {
        XLLog.debug(TAG, String.format("loadFirst() ->count:%d, sortType:%d, sortBy:%d, seriesId:%d, type:%d, from:%d",
                count, sortType, sortBy, seriesId, videoType, from));
        // The first page always starts at offset 0.
        return device.obtainRealVideos(0, count, sortType, sortBy, seriesId, videoType, from);
    }

    @Override
    public Observable<DevObtainRealVideosResponse> loadNext(@NonNull XLDevice
                                                                      device, int start) {
        // Offset 0 belongs to loadFirst, so later pages need a positive start; with count 20, the
        // second page starts at 20. Zero or less throws IllegalArgumentException.
        if (start <= 0) {
            throw new IllegalArgumentException("start can't be <= 0 in loadNext");
        }
        XLLog.debug(TAG, String.format("loadNext() ->start:%d, count:%d, sortType:%d, sortBy:%d, " +
                        "seriesId:%d, type:%d, from:%d",
                start, count, sortType, sortBy, seriesId, videoType, from));
        return device.obtainRealVideos(start, count, sortType, sortBy, seriesId, videoType, from);
    }
}

/*
 * Turns the presenter's paging and sort settings into device requests for real videos. The series
 * id, source value, file type and page size are set once in the constructor. Only the sort policy
 * changes after that, through setSortPolicy, and each fetch reads it at call time.
 */
package com.cyvolio.timealbum.ui.video;

import android.support.annotation.NonNull;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest.SortBy;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest.SortOrder;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;

import rx.Observable;

public class RealVideoModelImpl implements RealVideoApi {
    private static final String TAG = "RealVideoModelImpl";
    private final long seriesId;
    private final int from;
    private final long fileType;
    private final int count;

    //默认的排序条件，按时间降序排序
    private int sortType = SortBy.TIME.getValue();
    /**
     * Despite the names, sortType holds the SortBy value and sortBy holds the SortOrder value.
     * Both are passed to getRealVideos in that order.
     */
    private int sortBy = SortOrder.DESC.getValue();

    public RealVideoModelImpl(int seriesId, int type, int count) {
        // The file type is fixed here and does not depend on any argument.
        this.fileType = 830L;
        this.seriesId = seriesId;
        this.from = type;
        this.count = count;
    }

    @Override
    public void setSortPolicy(SortBy type, SortOrder order) {
        this.sortBy = order.getValue();
        this.sortType = type.getValue();
        XLLog.d(TAG, "setSortPolicy, sortType:" + type + ", sortBy:" + order);
    }

    @Override
    public Observable<DevObtainRealVideosResponse> fetchRealVideos(@NonNull XLDevice device) {
        XLLog.d(TAG, String.format("loadFirst() ->count:%d, sortType:%d, sortBy:%d, seriesId:%d, type:%d, from:%d", count,
                sortType, sortBy, seriesId, fileType, from));
        // The first page always starts at index 0 and asks for count items.
        return device.getRealVideos(0, count, sortType, sortBy, seriesId, fileType,
                from);
    }

    @Override
    public Observable<DevObtainRealVideosResponse> fetchRealVideos(@NonNull XLDevice device, int start) {
        // Later pages need a positive start, which is the number of items already loaded. With a
        // page size of 20, the second page uses start 20.
        if (start <= 0) {
            throw new IllegalArgumentException("start can't be <= 0 in loadNext");
        }
        XLLog.d(TAG, String.format(
                "loadNext() ->start:%d, count:%d, sortType:%d, sortBy:%d, seriesId:%d, type:%d, from:%d", start, count,
                sortType, sortBy, seriesId, fileType, from));
        return device.getRealVideos(start, count, sortType, sortBy, seriesId, fileType, from);
    }
}

/*
 * Loads real videos from the current device one page at a time and hands them to the view. Between
 * calls it keeps an offset, a hasMore flag and a loading flag. loadFirst resets the offset and
 * fetches from index 0, loadNext fetches from the offset, and advanceOffset moves the offset
 * forward after each page. The sort order starts from the global setting in DownloadedActivity,
 * and setSortType cancels any pending load and reloads with the new order. Deletion uses the
 * device manager's current device rather than the stored one.
 */
package com.cyvolio.timealbum.ui.video;

import android.content.Context;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest.SortBy;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.RealVideosRequest.SortOrder;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealVideoPresenterImpl implements RealVideoPresenter<Object> {

    private static final String TAG = "RealVideoPresenterImpl";
    // 每页加载的条目数
    private final int pageSize = 20;
    /**
     * getAndSet(true) lets only one load start at a time. A request made while the flag is set
     * only stops the view's refresh indicator.
     */
    AtomicBoolean loading = new AtomicBoolean(false);
    RealVideoView view;

    /**
     * Number of items loaded since the last loadFirst, used as the start index of the next page.
     */
    private int offset = 0;
    // 是否还有更多条目未加载。
    private boolean hasMore = true;
    private RealVideoApi model;
    private Subscription loadSubscription;
    private Sortable.SortType sortType;
    private XLDevice device;// 当前使用的设备
    Context context;
    public RealVideoPresenterImpl(Context ctx, RealVideoView<Object> View, int type) {
        this.context = ctx;
        this.view = View;
        // Series id is -1, the fragment's sort mode becomes the model's from value, and each page
        // asks for pageSize items.
        this.model = new RealVideoModelImpl(-1, type, pageSize);
        syncSortPolicy();
    }

    /**
     * 使用全局设置。
     */
    private void syncSortPolicy() {
        sortType = DownloadedActivity.currentSortOrder();
        switch (sortType) {
            case FileName:
                model.setSortPolicy(SortBy.NAME, SortOrder.ASC);
                break;
            case Time_Asc:
                model.setSortPolicy(SortBy.TIME, SortOrder.ASC);
                break;
            case Time_Desc:
                model.setSortPolicy(SortBy.TIME, SortOrder.DESC);
                break;
            // Any other value falls back to descending time order.
            default:
                model.setSortPolicy(SortBy.TIME, SortOrder.DESC);
                break;
        }
    }

    @Override
    public synchronized void loadFirst() {
        if (loading.getAndSet(true)) {
            // already loading
            view.hideLoadingComplete();
        } else {
            resetOffset();
            // The fetch runs on the io scheduler and results arrive on the main thread. The later
            // subscribeOn(main) makes ShowLoadingAction run on the main thread when the
            // subscription starts.
            loadSubscription = model.fetchRealVideos(device).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeOn(Schedulers.io())
                                    .doOnSubscribe(new ShowLoadingAction(this))
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new LoadFirstSuccessAction(this), new LoadFirstErrorAction(this),
                                            new LoadFirstCompleteAction(this));
        }
    }

    @Override
    public synchronized void loadNext() {
        if (loading.getAndSet(true)) {
            // already loading
            view.hideLoadingComplete();
        } else {
            // An offset of 0 means no page has been counted since the last reset, and the model
            // rejects a start of 0. So the flag is released and the indicator is stopped instead
            // of fetching.
            if (offset == 0) {
                loading.set(false);
                view.hideLoadingComplete();
            } else {
                loadSubscription = model.fetchRealVideos(device, offset).observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new LoadNextSuccessAction(this), new LoadNextErrorAction(this),
                                                new LoadNextCompleteAction(this));
            }
        }
    }

    @Override
    public void deleteVideo(Object file) {
        XLFileBase delFile = (XLFileBase) file;
        long[] delFids = { delFile.getFileId() };

        XLDevice lanDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Deletion needs the manager's current device with isRemoteAndFlagSet true. Otherwise only
        // a disconnect toast is shown.
        if (lanDevice != null && lanDevice.isRemoteAndFlagSet()) {
            view.showLoading(context.getString(R.string.timeline_delete_waiting), false);
            lanDevice.deleteFiles(delFids, new DeleteVideoCallback(this, delFile));
        } else {
            view.showToast(context.getString(R.string.main_toast_disconnect_tips));
        }
    }

    @Override
    public void setDevice(XLDevice device) {
        this.device = device;
    }

    @Override
    public void release() {
        unsubscribeLoad();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    List<Object> toItems(DevObtainRealVideosResponse t) {
        List<Object> result = new ArrayList<>();
        if (t.videolist != null) {
            for (DevObtainRealVideosResponse.RealVideoListItem video : t.videolist) {
                // Type 1 becomes a single RealVideoFile keyed by fileid, and type 2 becomes a
                // SeriesVideoFile keyed by seriesid. Entries of any other type are dropped, and a
                // null list gives an empty result.
                int type = video.type;
                if (type == 1) {
                    RealVideoFile realVideo = new RealVideoFile(device, video.fileid);
                    realVideo.loadFromItem(video);
                    result.add(realVideo);
                } else if (type == 2) {
                    SeriesVideoFile series = new SeriesVideoFile(device, video.seriesid);
                    series.loadFromItem(video);
                    result.add(series);
                }
            }
        }
        return result;
    }

    private void resetOffset() {
        this.offset = 0;
    }

    /**
     * @param size
     *            返回的条目数量。
     */
    void advanceOffset(int size ) {
        // For example, pages of 20 and then 7 move the offset to 20 and then 27. The short page
        // sets hasMore to false.
        offset += size;
        hasMore = (size >= pageSize);
    }

    @Override
    public synchronized void setSortType(Sortable.SortType st) {
        // Choosing the current type again does nothing. A value not listed below leaves the
        // model's policy unchanged but still reloads.
        if (this.sortType != st) {
            switch (st) {
                case FileName:
                    model.setSortPolicy(SortBy.NAME, SortOrder.ASC);
                    break;
                case Time_Asc:
                    model.setSortPolicy(SortBy.TIME, SortOrder.ASC);
                    break;
                case Time_Desc:
                    model.setSortPolicy(SortBy.TIME, SortOrder.DESC);
                    break;
            }
            // The pending load is cancelled and the flag cleared first. Otherwise loadFirst would
            // see a load in progress and skip the reload.
            unsubscribeLoad();
            loading.set(false);
            loadFirst();
            sortType = st;
        }
    }

    @Override
    public Sortable.SortType getSortType() {
        return sortType;
    }
    
    private void unsubscribeLoad() {
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        loadSubscription = null;
    }
}

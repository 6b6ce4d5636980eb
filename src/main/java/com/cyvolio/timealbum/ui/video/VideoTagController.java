/*
 * Drives a two-column pull-to-refresh grid of video album tags, where each cell shows up to three
 * thumbnail shots, the tag name and its video count. Pages of tags come from an AlbumListFetcher,
 * whose onObtainTag callback merges them into the videoTags list that the inner adapter reads
 * directly. A cached list loaded in the constructor is shown at once and replaced by a fresh
 * request once setPullToRefreshGridView attaches the view. Pull-down, refresh() and setupGridView
 * request from offset 0, while pull-up and near-end scrolling request from the current list size.
 * File deletions reported by the file view lower tag counts in place.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.DimenUtil;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLTagFile;
import com.cyvolio.timealbum.helper.AlbumCacheHelper;
import com.cyvolio.timealbum.helper.AlbumListFetcher;
import com.cyvolio.timealbum.helper.XLFileChangeObservable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoTagController implements PullToRefreshBase.OnRefreshListener2<GridView>,
        AdapterView.OnItemClickListener, AlbumListFetcher.AlbumListFetcherCallback,
        XLFileChangeObservable.FileChangeListener<XLFile> {

    /**
     * Caches a cell's child views in the view's tag, so a recycled convertView skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        public ImageView videoShot1;
        public ImageView videoShot2;
        public ImageView videoShot3;
        public TextView albumName;
        public TextView fileCount;
        public View selectBackground;
        public ImageView selectView;
        public ViewGroup imageContainer;
    }

    /**
     * Reads the controller's videoTags list directly, so every change to that list must be
     * followed by notifyDataSetChanged on the main thread.
     */
    class VideoTagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videoTags.size();
        }

        @Override
        public Object getItem(int position) {
            return videoTags.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.video_album_grid_item, null);
                holder = new ViewHolder();
                holder.imageContainer = (ViewGroup) convertView.findViewById(R.id.imageContainer);
                holder.videoShot1 = (ImageView) convertView.findViewById(R.id.videoShotView1);
                holder.videoShot2 = (ImageView) convertView.findViewById(R.id.videoShotView2);
                holder.videoShot3 = (ImageView) convertView.findViewById(R.id.videoShotView3);
                holder.albumName = (TextView) convertView.findViewById(R.id.albumNameText);
                holder.fileCount = (TextView) convertView.findViewById(R.id.fileCountText);
                holder.selectBackground = convertView.findViewById(R.id.selectBackground);
                holder.selectView = (ImageView) convertView.findViewById(R.id.selectView);

                // Sizes the image container to one grid cell (shotWidth by shotHeight) and the
                // third shot to the full cell width; this is done only on inflation because both
                // sizes are fixed for the controller's lifetime.
                ViewGroup.LayoutParams lp = holder.imageContainer.getLayoutParams();
                lp.height = shotHeight;
                lp.width = shotWidth;

                lp = holder.videoShot3.getLayoutParams();
                lp.width = shotWidth;
                holder.videoShot3.setLayoutParams(lp);

                convertView.setTag(holder);
            }

            XLTagFile tag = (XLTagFile) getItem(position);
            // With no files, pending loads are cancelled first so a recycled cell cannot later
            // receive a bitmap for an older tag; shot 1 gets the default picture and the other two
            // get stubs.
            if (tag.filelist == null || tag.filelist.length == 0) {
                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot1);
                holder.videoShot1.setImageResource(R.drawable.pic_default);
                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot2);
                holder.videoShot2.setImageResource(R.drawable.calendar_loading_stub);
                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot3);
                holder.videoShot3.setImageResource(R.drawable.calendar_loading_stub);
            } else if (tag.filelist.length >= 3) {
                DiskImageLoader.displayImage(tag.filelist[0], tag.filelist[0]
                        .getImageType(), holder.videoShot3, DiskImageLoader.viedoDefaultOptions);
                DiskImageLoader.displayImage(tag.filelist[1], tag.filelist[1]
                        .getImageType(), holder.videoShot2, DiskImageLoader.viedoDefaultOptions);
                DiskImageLoader.displayImage(tag.filelist[2], tag.filelist[2]
                        .getImageType(), holder.videoShot1, DiskImageLoader.viedoDefaultOptions);

            } else if (tag.filelist.length == 2) {
                DiskImageLoader.displayImage(tag.filelist[0], tag.filelist[0]
                        .getImageType(), holder.videoShot3, DiskImageLoader.viedoDefaultOptions);
                DiskImageLoader.displayImage(tag.filelist[1], tag.filelist[1]
                        .getImageType(), holder.videoShot2, DiskImageLoader.viedoDefaultOptions);
                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot1);
                holder.videoShot1.setImageResource(R.drawable.calendar_loading_stub);
            } else {
                DiskImageLoader.displayImage(tag.filelist[0], tag.filelist[0]
                        .getImageType(), holder.videoShot3, DiskImageLoader.viedoDefaultOptions);
                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot2);
                holder.videoShot2.setImageResource(R.drawable.calendar_loading_stub);

                ImageLoader.getInstance().cancelDisplayTask(holder.videoShot1);
                holder.videoShot1.setImageResource(R.drawable.calendar_loading_stub);
            }
            holder.albumName.setText(tag.tag.name);
            // Concatenating with "" turns the int into text; passing the int to setText directly
            // would make it a string resource id.
            holder.fileCount.setText("" + tag.tag.videoCount);

            // 相册中的视频的选择
            holder.selectView.setVisibility(View.GONE);

            holder.selectBackground.setBackgroundResource(R.drawable.common_listitem_selector);

            return convertView;
        }
    }

    /**
     * Used both to divide the screen width into cells and for setNumColumns, so the two stay in
     * step.
     */
    private static final int NUM_COLUMNS = 2;

    /**
     * Starts at 0, so the constructor always reads the dimension; the value is used as the spacing
     * in both directions and as the side padding.
     */
    private int columnSpace = 0;

    private int shotWidth;

    private int shotHeight;

    private Activity activity;

    private PullToRefreshGridView pullToRefreshGridView;

    private AlbumListFetcher albumListFetcher;

    private VideoTagAdapter videoAdapter;

    /**
     * True while a request from offset 0 is outstanding; it makes onObtainTag replace the list
     * instead of appending, and save the cache. It is cleared at the end of every callback.
     */
    private boolean isRefresh = false;

    /**
     * Turns false once a page adds no new tags or comes back empty; every refresh sets it back to
     * true.
     */
    private boolean hasMore = true;

    /**
     * Package-visible list shared with the adapter; onObtainTag skips any tag whose id is already
     * present.
     */
    List<XLTagFile> videoTags = new ArrayList<XLTagFile>();

    private AlbumCacheHelper albumCacheHelper;

    /**
     * Set when the cache is non-empty, so setupGridView still fetches fresh data even though items
     * are already showing.
     */
    private boolean needRefresh = false;

    private Handler mHandler = null;

    /**
     * Delayed load used by loadMoreData; it is always removed before being posted, so at most one
     * is pending.
     */
    private Runnable mLoadData = new Runnable() {
        public void run() {
            loadMoreData(0);
        }
    };

    public VideoTagController(Activity activity) {
        this.activity = activity;
        if (columnSpace == 0) {
            columnSpace = (int) activity.getResources().getDimension(R.dimen.video_item_margin);
        }
        // Example: screen width 1080 and columnSpace 10 give (1080 - 10 * 1) / 2 = 535 px wide,
        // and 535 / 1.5 = 356.67, truncated to 356 px high (about 3:2).
        shotWidth = (DimenUtil.getScreenWidth(activity) - columnSpace * (NUM_COLUMNS - 1))
                / NUM_COLUMNS;
        shotHeight = (int) (shotWidth / 1.5);

        videoAdapter = new VideoTagAdapter();

        // 每页拉取数量
        AlbumListFetcher.MAX_COUNT = 20;
        // Results come back through onObtainTag once attachCallback registers this controller;
        // MAX_COUNT, set just above, is static and so is shared by every AlbumListFetcher.
        albumListFetcher = new AlbumListFetcher(getFileType(), 3, 1, false);
        albumListFetcher.attachCallback(this);

        albumCacheHelper = new AlbumCacheHelper("VIDEOTAG.CACHE");

        // Tags saved by an earlier successful refresh are shown immediately; size() is called on
        // the result without a null check.
        List<XLTagFile> listCache = albumCacheHelper.loadAlbumList();
        if (listCache.size() > 0) {
            this.videoTags.addAll(listCache);
            needRefresh = true;
        }

        // Bound to the main looper, so mLoadData runs on the UI thread, where the adapter's list
        // may be touched.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private long getFileType() {
        return 830L;
    }

    /**
     * Passing null only clears the field; the previously attached view keeps the listeners set on
     * it.
     */
    public void setPullToRefreshGridView(PullToRefreshGridView pullToRefreshGridView) {
        this.pullToRefreshGridView = pullToRefreshGridView;
        if (pullToRefreshGridView != null) {
            this.setupGridView(pullToRefreshGridView);
        }
    }

    private void setupGridView(PullToRefreshGridView view) {
        view.setMode(PullToRefreshBase.Mode.BOTH);
        view.setOnRefreshListener(this);
        view.setOnItemClickListener(this);
        // Clears any long-click listener, so only a plain tap opens an album.
        view.getRefreshableView().setOnItemLongClickListener(null);
        view.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
        view.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Prefetch: it fires once fewer than 20 items remain below the visible window.
                // Example: total 40, first 18 and visible 6 give 40 - 18 - 6 = 16 < 20. The
                // firstVisibleItem > 0 check keeps the first layout from triggering it, and the
                // 1000 ms delay collapses bursts of scroll events into one request.
                if (totalItemCount > 0 && firstVisibleItem > 0
                        && totalItemCount - firstVisibleItem - visibleItemCount < 20 && hasMore
                        && !albumListFetcher.isLoading()) {
                    loadMoreData(1000);

                }
            }

        });

        view.getRefreshableView().setNumColumns(NUM_COLUMNS);

        // 设置间隔和padding
        view.getRefreshableView().setHorizontalSpacing(columnSpace);
        view.getRefreshableView().setVerticalSpacing(columnSpace);
        view.setPadding(columnSpace, view.getPaddingTop(), columnSpace, view.getPaddingBottom());

        view.getRefreshableView().setCacheColorHint(0);
        // This replaces the selector set earlier in this method, because the later call wins.
        view.getRefreshableView().setSelector(R.drawable.transparent);

        view.removeEmptyView();

        resetLoadingProxy();
        view.setAdapter(videoAdapter);

        // Starts the first fetch when the cache was shown or nothing is loaded. The spinner
        // appears only after 500 ms, and only if the request is still running, so fast replies do
        // not flash it.
        if ((needRefresh || videoTags.size() == 0) && !isRefresh) {
            needRefresh = false;
            isRefresh = true;
            hasMore = true;
            albumListFetcher.requestAlbums(0);

            pullToRefreshGridView.postDelayed(new Runnable() {
                public void run() {
                    if (pullToRefreshGridView != null && isRefresh) {
                        pullToRefreshGridView.setRefreshing(true);
                    }
                }
            }, 500);
        }

    }

    /**
     * Restores one label on all three states of the combined loading layouts, undoing the no-more
     * text set by setLoadingPoxyNoMore.
     */
    private void resetLoadingProxy() {
        if (pullToRefreshGridView != null) {
            ILoadingLayout loadProxy = pullToRefreshGridView.getLoadingLayoutProxy();
            loadProxy.setRefreshingLabel(activity.getString(R.string.timeline_pull_label));
            loadProxy.setPullLabel(activity.getString(R.string.timeline_pull_label));
            loadProxy.setReleaseLabel(activity.getString(R.string.timeline_pull_label));
        }
    }

    /**
     * A positive delay debounces: any pending load is dropped and a new one is posted. A delay of
     * 0 requests the next page at offset videoTags.size(), e.g. 20 items held gives
     * requestAlbums(20).
     */
    public void loadMoreData(int delay) {
        if (delay > 0) {
            mHandler.removeCallbacks(mLoadData);
            mHandler.postDelayed(mLoadData, delay);
        } else {
            if (albumListFetcher != null) {
                mHandler.removeCallbacks(mLoadData);
                albumListFetcher.requestAlbums(videoTags.size());
            }
        }
    }

    /**
     * Jumps to the top and shows the spinner at once, then requests 500 ms later unless a request
     * is already running. Without a view it requests immediately under the same guard.
     */
    public void refresh() {
        if (pullToRefreshGridView != null) {
            pullToRefreshGridView.updateUIForMode();
            pullToRefreshGridView.setRefreshing(true);
            pullToRefreshGridView.getRefreshableView().setSelection(0);
            pullToRefreshGridView.postDelayed(new Runnable() {
                public void run() {
                    if (!isRefresh && !albumListFetcher.isLoading()) {
                        isRefresh = true;
                        hasMore = true;
                        albumListFetcher.requestAlbums(0);
                    }

                }
            }, 500);
        } else {
            if (!isRefresh && !albumListFetcher.isLoading()) {
                isRefresh = true;
                hasMore = true;
                albumListFetcher.requestAlbums(0);
            }
        }

    }

    /**
     * Called only after pullToRefreshGridView has been checked for null; it inflates a fresh empty
     * view each time with the video icon and the given message.
     */
    private void setEmptyView(String msg) {
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.album_empty_view, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.emptyText);
        ImageView img = (ImageView) emptyView.findViewById(R.id.emptyImage);

        img.setImageResource(R.drawable.video_empty);

        emptyText.setText(msg);

        pullToRefreshGridView.setEmptyView(emptyView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the file view for the tapped tag, passing its id and name; the 2 is passed through
        // as is.
        XLTagFile tag = (XLTagFile) videoAdapter.getItem(position);
        VideoFileViewActivity.goToVideoFileViewActivity(activity, 2,
                tag.tag.tagId, tag.tag.name);
    }

    @Override
    public void onFileChanged(String notifierId, int tagId, XLFileChangeObservable.FileChangeAction action,
            List<XLFile> listFiles) {
        // Only deletions for a positive tag id that came from "VideoFileView" are handled. Each
        // deleted file lowers the count, and the album is removed when the count reaches exactly
        // 0. Example: a count of 5 with 2 files deleted leaves 3.
        if (tagId > 0 && action == XLFileChangeObservable.FileChangeAction.DELETE
                && notifierId.equals("VideoFileView")) {
            XLTagFile tagFile = getTag(tagId);
            if (tagFile != null) {
                tagFile.tag.videoCount -= listFiles.size();
                if (tagFile.tag.videoCount == 0) {
                    videoTags.remove(tagFile);
                }
            }
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Ignored while any request is in flight, so a pull cannot start a second overlapping
        // fetch.
        if (!isRefresh && !albumListFetcher.isLoading()) {
            isRefresh = true;
            hasMore = true;
            albumListFetcher.requestAlbums(0);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // While a load is running the pull is left open until onObtainTag completes it; otherwise
        // it loads the next page or shows the no-more label.
        if (!albumListFetcher.isLoading()) {
            if (hasMore) {
                loadMoreData(0);
            } else {
                setLoadingPoxyNoMore();
            }
        }
    }

    private void setLoadingPoxyNoMore() {
        // Puts the no-more text on all three states of the layout chosen by (false, true), then
        // ends the running refresh so the indicator closes.
        ILoadingLayout headerLoadingLayout = pullToRefreshGridView.getLoadingLayoutProxy(false,
                true);
        String label = activity.getString(R.string.no_more);
        headerLoadingLayout.setPullLabel(label);
        headerLoadingLayout.setRefreshingLabel(label);
        headerLoadingLayout.setReleaseLabel(label);
        pullToRefreshGridView.onRefreshComplete();
    }

    /**
     * Linear scan that returns the first tag with a matching id, or null; onObtainTag relies on it
     * to keep ids unique.
     */
    private XLTagFile getTag(int tagid) {
        Iterator<XLTagFile> i = videoTags.iterator();
        XLTagFile tag = null;
        while (i.hasNext()) {
            tag = i.next();
            if (tag.tag.tagId == tagid) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public void onObtainTag(boolean success, XLTagFile[] tags, int requestMarker) {
        if (pullToRefreshGridView != null) {
            // Closes the indicator first, whether or not the request succeeded.
            pullToRefreshGridView.onRefreshComplete();
        }
        if (success) {
            if (isRefresh) {
                // Clearing before the merge makes every tag from a refresh count as new, so a full
                // refresh never trips the no-more case.
                this.videoTags.clear();
                resetLoadingProxy();
            }
            int newAdded = 0;
            if (tags != null && tags.length > 0) {
                for (XLTagFile tag : tags) {
                    if (getTag(tag.tag.tagId) == null) {
                        videoTags.add(tag);
                        newAdded++;
                    }
                }

                // Example: a page of 20 tags that are all already held adds 0, so hasMore becomes
                // false and scroll prefetch stops.
                if (newAdded == 0) {
                    hasMore = false;
                    if (pullToRefreshGridView != null) {
                        setLoadingPoxyNoMore();
                    }
                }
                if (isRefresh) {
                    albumCacheHelper.saveAlbumList(this.videoTags);
                }
            } else {
                hasMore = false;
                if (pullToRefreshGridView != null) {
                    setLoadingPoxyNoMore();
                }
            }
            // A failed request skips every list change but still updates the empty view below.
            if (newAdded > 0 || isRefresh) {
                videoAdapter.notifyDataSetChanged();
            }
        }

        if (pullToRefreshGridView != null) {
            // An empty list shows either the no-videos text or the failure text, depending on
            // success.
            if (videoAdapter.getCount() == 0) {
                if (success) {
                    setEmptyView(activity.getString(R.string.video_empty_tips));
                } else {
                    setEmptyView(activity.getString(R.string.video_realVideo_fail));
                }
            } else {
                pullToRefreshGridView.removeEmptyView();
            }
        }

        // Cleared on both success and failure, so the next pull-down or refresh can start a new
        // request.
        isRefresh = false;
    }
}

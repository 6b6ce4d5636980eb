/*
 * Shows the current device's video files in a two-column pull-to-refresh grid and plays the tapped
 * video remotely. One XLFileCollection holds the files and backs the grid's adapter. onCreate,
 * pull-down and view creation call refresh on it, and pull-up calls loadMore. Device and
 * file-change events reach the fragment through listener objects that hold a reference to it. The
 * grid view exists only between onViewCreated and onDestroyView, and onResume and onPause use it
 * inside that window.
 */
package com.cyvolio.timealbum.ui.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.helper.XLFileCollection;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseFragment;

public class VideoGridFragment extends TABaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<GridView> {

    PullToRefreshGridView videoList;
    VideoGridAdapter gridAdapter;
    /**
     * Shared with gridAdapter, so items loaded here are the same items the grid shows and
     * onItemClick indexes.
     */
    XLFileCollection fileCollection = null;

    private long categoryId = 830L;

    /**
     * Registered in onCreate and removed in onDestroy, so the device manager drops its reference
     * once the fragment is destroyed.
     */
    private XLDeviceManager.DeviceListener deviceListener = new DeviceChangeListener(this);

    private XLFileCollection.FileChangeListener fileListener = new FileCollectionListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fileCollection and gridAdapter across configuration changes,
        // so onCreate and this listener registration run once per instance while views are
        // rebuilt.
        setRetainInstance(true);
        XLDeviceManager.getInstance().addListener(deviceListener);
        fileCollection = new XLFileCollection();
        fileCollection.setFileChangeListener(fileListener);
        gridAdapter = new VideoGridAdapter(fileCollection, getActivity());
        loadVideoFiles();
    }

    /**
     * 加载视频文件
     */
    final void loadVideoFiles() {
        // With no current device the collection is neither initialised nor refreshed, and the grid
        // stays empty until a later call finds one.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            fileCollection.init(getActivity(), device, 3, categoryId, 1, false, 0);
            // The cache key includes the device id, so each device keeps its own cached video
            // list, e.g. an id "abc" gives "abc_videogrid_videofiles".
            fileCollection.setCacheKey(device.getDeviceId() + "_videogrid_videofiles");
            fileCollection.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XLDeviceManager.getInstance().removeListener(deviceListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.video_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view; onResume and onPause dereference this field, so they must only run
        // while a view exists.
        videoList = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("video");
        videoList.setMode(com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode.BOTH);

        // The runnable is posted on the grid's own message queue and runs 500 ms after resume.
        videoList.postDelayed(new LoadVideosRunnable(this), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("video");
        // Pulls are disabled while paused; onResume enables them again.
        videoList.setMode(com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * 初始化页面
     */
    private void initViews(View parentView) {
        ((TextView) parentView.findViewById(R.id.titleText)).setText(R.string.main_video);
        ((Button) parentView.findViewById(R.id.left_btn)).setVisibility(View.GONE);
        ((Button) parentView.findViewById(R.id.right_btn)).setVisibility(View.GONE);
        videoList = (PullToRefreshGridView) parentView.findViewById(R.id.video_listview);
        videoList.setMode(com.cyvolio.library.pulltorefresh.PullToRefreshBase.Mode.BOTH);
        videoList.setOnRefreshListener(this);
        videoList.setOnItemClickListener(this);
        videoList.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        videoList.getRefreshableView().setSelector(R.drawable.common_listitem_selector);

        // Two columns with 1 dp gaps converted to pixels for the screen density.
        videoList.getRefreshableView().setNumColumns(2);
        videoList.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(getActivity(), 1.0F));
        videoList.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(getActivity(), 1.0F));
        videoList.getRefreshableView().setCacheColorHint(0);
        videoList.getRefreshableView().setSelector(R.drawable.transparent);
        // The cast requires the parent layout to supply margin parameters; the bottom margin
        // reserves the bottom bar's height below the grid.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) videoList.getLayoutParams();
        params.bottomMargin = (int) getResources().getDimension(R.dimen.bottom_bar_height);
        videoList.setLayoutParams(params);
        videoList.setAdapter(gridAdapter);
        ILoadingLayout loadingLayoutProxy = videoList.getLoadingLayoutProxy();
        loadingLayoutProxy.setRefreshingLabel(getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setPullLabel(getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setReleaseLabel(getString(R.string.timeline_pull_label));
        // A rebuilt view on a retained instance whose adapter already holds items skips this
        // refresh; an empty adapter triggers one.
        if (gridAdapter.getCount() == 0) {
            fileCollection.refresh();
        }
    }

    final void showEmptyView() {
        // Inflated without a parent; the pull-to-refresh view shows it in place of the grid while
        // the adapter has no items.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.common_empty_view, null);
        ((TextView) view.findViewById(R.id.emptyText)).setText(R.string.video_empty_tips);
        videoList.setEmptyView(view);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the collection directly, so each item must be a VideoFile, and the
        // first URL is the one played.
        String url = ((VideoFile) fileCollection.getItem(position)).getUrl(0);
        OperateResourceUtil.playRemoteVideo(getActivity(), url);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // A pull while a load is in flight is ignored rather than starting a second request.
        if (!fileCollection.isLoading()) {
            fileCollection.refresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-up appends the next page through loadMore instead of reloading from the start.
        if (!fileCollection.isLoading()) {
            fileCollection.loadMore();
        }
    }

    @Override
    public void onClick(View v) {

    }

}

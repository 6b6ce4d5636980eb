/*
 * Shows a device's videos in a three-column pull-to-refresh grid and forwards actions to a
 * RealVideoPresenter, which calls back through the RealVideoView methods here to fill, extend or
 * empty the grid. The presenter is built in onCreate with the source type chosen by the factory
 * method and the current device, if there is one. onViewCreated sets up the grid and its adapter
 * and only then asks the presenter to load, so its callbacks find videoAdapter in place. Sort
 * choices from the activity's popup go straight to the presenter, which onDestroy releases.
 */
package com.cyvolio.timealbum.ui.video.new_impl;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.FileItem;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.CommonDialog;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;
import com.cyvolio.timealbum.ui.main.StatusBarView;

import java.util.List;

public class RealVideoFragment extends TABaseFragment implements RealVideoView<Object>,
        VideoSortable {

    PullToRefreshGridView gridView;
    RealVideoAdapter videoAdapter;
    RealVideoPresenter<Object> presenter;
    private StatusBarView statusBar;

    /**
     * Set to 0 or 1 by the factory methods; it must be set before onCreate, because the presenter
     * is built from it there.
     */
    int sourceType = 0;

    TABaseActivity hostActivity;

    private AdapterView.OnItemClickListener itemClickListener
            = new VideoItemClickListener(this);

    private AdapterView.OnItemLongClickListener itemLongClickListener
            = new VideoItemLongClickListener(this);

    public static RealVideoFragment newInstanceSortType1() {
        RealVideoFragment fragment = new RealVideoFragment();
        fragment.setSourceType(1);
        return fragment;
    }

    public static RealVideoFragment newInstanceSortType0() {
        RealVideoFragment fragment = new RealVideoFragment();
        fragment.setSourceType(0);
        return fragment;
    }

    private void setSourceType(int type) {
        this.sourceType = type;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TABaseActivity, or this cast throws.
        hostActivity = (TABaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new RealVideoPresenterImpl(hostActivity, this, sourceType);
        // With no current device, no device is passed to the presenter here.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            presenter.setDevice(device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_real_video, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews creates videoAdapter, which the presenter's callbacks use, so it must run
        // before loadData.
        bindViews(view);

        // trigger to update data
        presenter.loadData();
    }

    private void bindViews(View view) {
        statusBar = (StatusBarView) view.findViewById(R.id.statusBar);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.video_gridview);
        setupGridView(gridView);
    }

    @Override
    public void showEmptyMessage(String string) {
        // When videos are already shown, the message appears only as a toast and the grid keeps
        // its content; otherwise an empty view carrying the message is attached to the grid.
        if (videoAdapter.getCount() > 0) {
            showToast(string);
        } else {
            View view = LayoutInflater.from(hostActivity).inflate(R.layout.common_empty_view, null);

            TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
            ImageView emptyImage = (ImageView) view.findViewById(R.id.emptyImage);

            //设置图片
            emptyImage.setImageResource(R.drawable.video_empty);
            //设置文字
            emptyText.setGravity(Gravity.CENTER);
            emptyText.setText(string);
            gridView.setEmptyView(view);
        }
    }

    @Override
    public void finishRefresh() {
        gridView.onRefreshComplete();
    }

    @Override
    public void startRefresh() {
        gridView.setRefreshing();
    }

    @Override
    public void setVideos(List<Object> list) {
        // An empty list leaves the current items in place, while a non-empty one replaces them
        // all; the footer is updated either way.
        if (list.size() != 0) {
            videoAdapter.clear(); // reset data first
            videoAdapter.addItems(list);
            videoAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    private void updateFooter() {
        // 若为false则表示没有视频资源可以再载入；否则，还有视频资源可以继续载入
        if (!presenter.hasMore()) {
            LoadingLayoutProxy footerProxy = gridView.getLoadingLayoutProxy(false, true);
            String noMore = hostActivity.getString(R.string.no_more);
            footerProxy.setPullLabel(noMore);
            footerProxy.setRefreshingLabel(noMore);
            footerProxy.setReleaseLabel(noMore);
        }
    }

    @Override
    public void appendVideos(List<Object> list) {
        // Adds the next page to the end without clearing what is already shown.
        if (list.size() != 0) {
            videoAdapter.addItems(list);
            videoAdapter.notifyDataSetChanged();
        }
        updateFooter();
    }

    @Override
    public void showMessage(String string) {
        Toast.makeText(hostActivity, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateVideos(List<Object> list) {
    }

    @Override
    public void showStatusBar(String string) {
        statusBar.setVisibility(View.VISIBLE);
        statusBar.show(string, null, null);
    }

    @Override
    public void hideStatusBar() {
        statusBar.setVisibility(View.GONE);
    }

    @Override
    public void onVideoDeleted(FileItem fileItem) {
        videoAdapter.removeItem(fileItem);
        videoAdapter.notifyDataSetChanged();

        // 若视频已经全部删除完，则告知用户：”没有可播放的视频“
        if (videoAdapter.getCount() == 0) {
            showEmptyMessage(hostActivity.getString(R.string.video_empty_tips));
        }
    }

    /**
     * Shows the empty state using DownloadedActivity's tip text instead of the video tip.
     */
    public void h() {
        showEmptyMessage(DownloadedActivity.getEmptyTips());
    }

    @Override
    public void setSortOption(VideoSortable.SortOption listener) {
        // Sort settings live in the presenter, so the popup reads and writes them through it.
        presenter.setSortOption(listener);
    }

    @Override
    public VideoSortable.SortOption getSortOption() {
        return presenter.getSortOption();
    }

    /**
     * 配置GridView
     */
    private void setupGridView(PullToRefreshGridView gridView) {
        // set pull mode
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        // set listeners
        gridView.setOnRefreshListener(refreshListener);
        gridView.setOnItemClickListener(itemClickListener);

        gridView.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);

        // set UI
        gridView.getRefreshableView().setSelector(R.drawable.common_listitem_selector);

        // Three columns with 8dp gaps; matching 8dp left and right padding makes the outer margins
        // equal to the gaps.
        gridView.getRefreshableView().setNumColumns(3);
        gridView.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(8.0F));
        gridView.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(8.0F));
        gridView.setPadding(DimenUtil.dpToPx(8.0F), gridView.getPaddingTop(), DimenUtil
                .dpToPx(8.0F), gridView.getPaddingBottom());
        // transparent cache color hint
        gridView.getRefreshableView().setCacheColorHint(0);
        // replace the selector with a transparent one
        gridView.getRefreshableView().setSelector(R.drawable.transparent);

        // set pull labels
        gridView.onRefreshComplete();
        // set pull from start label
        LoadingLayoutProxy proxy = gridView.getLoadingLayoutProxy(true, false);
        // Pull-down gets distinct pull, release and refreshing texts; pull-up uses the refresh
        // text for all three until updateFooter swaps in the no-more text.
        proxy.setRefreshingLabel(hostActivity.getString(R.string.timeline_pull_label_refresh));
        proxy.setPullLabel(hostActivity.getString(R.string.timeline_pull_label_start));
        proxy.setReleaseLabel(hostActivity.getString(R.string.timeline_pull_label_release));
        // set pull up label
        proxy = gridView.getLoadingLayoutProxy(false, true);
        proxy.setRefreshingLabel(hostActivity.getString(R.string.timeline_pull_label_refresh));
        proxy.setPullLabel(hostActivity.getString(R.string.timeline_pull_label_refresh));
        proxy.setReleaseLabel(hostActivity.getString(R.string.timeline_pull_label_refresh));

        // The adapter is created here, during view setup, before any presenter callback can reach
        // setVideos or showEmptyMessage.
        videoAdapter = new RealVideoAdapter(hostActivity);
        videoAdapter.setListener(
                new RealVideoAdapterListener(this));
        gridView.setAdapter(videoAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released when the fragment is destroyed, not when its view is.
        presenter.release();
    }

    /**
     * A field initializer, so it is set when the fragment is constructed, before setupGridView
     * reads it in onViewCreated, even though it is declared lower down.
     */
    PullToRefreshBase.OnRefreshListener<GridView> refreshListener = new VideoRefreshListener(RealVideoFragment.this);

    /**
     * 长按删除
     *
     * @param model
     */
    private void showDeleteDialog(final Object model) {
        final CommonDialog dialog = new CommonDialog(
                hostActivity);
        String numStr = hostActivity.getString(R.string.timeline_delete_tips);
        // The tip text is formatted with a count of 1, as a single video is deleted.
        String msg = String.format(numStr, 1);
        dialog.setMessage(msg);
        dialog.setCancelListener(new DeleteCancelListener(this));
        dialog.setConfirmListener(new DeleteConfirmListener(this, model));

        dialog.show();
    }

    @Override
    public LoadingDialog showLoadingDialog(String msg, boolean canBack) {
        return hostActivity.showLoadingDialog(msg, canBack);
    }

    @Override
    public void dismissLoadingDialog() {
        hostActivity.dismissLoadingDialog();
    }

    @Override
    public void showToast(String str) {
        hostActivity.showToast(str);
    }



}

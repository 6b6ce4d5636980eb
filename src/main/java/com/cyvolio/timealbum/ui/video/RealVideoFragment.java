/*
 * Shows the real-video list in a three-column pull-to-refresh grid and acts as the view for a
 * presenter that does the loading. onAttach keeps the host activity. onCreate builds the presenter
 * with the sort mode chosen by the factory method and with the current device. onViewCreated binds
 * the views and then asks for the first page. The presenter calls back into the show, append,
 * empty and footer methods, which fill the adapter and set the grid's labels and empty view. Sort
 * changes go straight to the presenter, which reloads the list.
 */
package com.cyvolio.timealbum.ui.video;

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

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.downloaded_files.DownloadedActivity;
import com.cyvolio.timealbum.ui.main.StatusBarView;

import java.util.List;

/**
 * 实时视频列表视图控制器。通过{@link RealVideoActivity}调用。
 */
public class RealVideoFragment extends TABaseFragment implements RealVideoView<Object>, Sortable {
    PullToRefreshGridView gridView;
    VideoGridAdapter adapter;
    TABaseActivity activity;
    /**
     * newPrimaryInstance sets this to 0 and newSecondaryInstance sets it to 1. It must be set
     * before onCreate, which hands it to the presenter as its type.
     */
    int sortMode = 0;
    RealVideoPresenter<Object> presenter;
    private StatusBarView statusBar;

    public static RealVideoFragment newSecondaryInstance() {
        RealVideoFragment fragment = new RealVideoFragment();
        fragment.setSortMode(1);
        return fragment;
    }

    public static RealVideoFragment newPrimaryInstance() {
        RealVideoFragment fragment = new RealVideoFragment();
        fragment.setSortMode(0);
        return fragment;
    }

    private void setSortMode(int mode) {
        sortMode = mode;
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Later code gets strings, dialogs and loading state through this field, so the host must
        // be a TABaseActivity or this cast throws.
        activity = (TABaseActivity) act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RealVideoPresenterImpl(activity, this, sortMode);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device, the presenter is left without one.
        if (device != null) {
            presenter.setDevice(device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_real_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // This runs after bindViews because the presenter's callbacks use the grid, adapter and
        // status bar created there.
        presenter.loadFirst();
    }

    private void bindViews(View view) {
        statusBar = (StatusBarView) view.findViewById(R.id.statusBar);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.video_gridview);
        setupGridView(gridView);
    }

    @Override
    public void showEmptyMessage(String message) {
        // If items are already on screen, the message is only shown as a toast so the grid stays
        // visible. If the adapter is empty, the message becomes the grid's empty view.
        if (adapter.getCount() > 0) {
            showToast(message);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.common_empty_view, null);
            TextView emptyText = (TextView) view.findViewById(R.id.emptyText);
            ImageView emptyImage = (ImageView) view.findViewById(R.id.emptyImage);
            emptyImage.setImageResource(R.drawable.video_empty);

            emptyText.setGravity(Gravity.CENTER);
            emptyText.setText(message);
            gridView.setEmptyView(view);
        }
    }

    @Override
    public void showContent() {
        gridView.removeEmptyView();
    }

    @Override
    public void hideLoadingComplete() {
        gridView.onRefreshComplete();
    }

    @Override
    public void showVideos(List<Object> videos) {
        // An empty page leaves the grid as it was instead of clearing it. A non-empty page
        // replaces all items.
        if (videos.size() != 0) {
            adapter.clearItems();
            adapter.addItems(videos);
            adapter.notifyDataSetChanged();
        }
        showNoMoreLabel();
    }

    private void showNoMoreLabel() {
        // Once the presenter reports no more pages, for example after a page shorter than 20
        // items, every footer label shows the no-more text.
        if (!presenter.hasMore()) {
            com.cyvolio.library.pulltorefresh.ILoadingLayout footerLoadingLayoutProxy = gridView.getLoadingLayoutProxy(false, true);
            String noMore = activity.getString(R.string.no_more);
            footerLoadingLayoutProxy.setPullLabel(noMore);
            footerLoadingLayoutProxy.setRefreshingLabel(noMore);
            footerLoadingLayoutProxy.setReleaseLabel(noMore);
        }
    }

    @Override
    public void appendVideos(List<Object> videos) {
        // Adds the next page after the current items. The footer check runs even when the page is
        // empty.
        if (videos.size() != 0) {
            adapter.addItems(videos);
            adapter.notifyDataSetChanged();
        }
        showNoMoreLabel();
    }

    @Override
    public void showErrorMessage(String error) {
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFooterVideos(List<Object> videos) {
    }

    @Override
    public void showTip(String toast) {
        statusBar.setVisibility(View.VISIBLE);
        statusBar.showTip(toast, null, null);
    }

    @Override
    public void stopRefresh() {
        statusBar.setVisibility(View.GONE);
    }

    @Override
    public void showFile(final XLFileBase file) {
        adapter.removeItem(file);
        adapter.notifyDataSetChanged();
        // If removing the file leaves the grid empty, the empty-video tips take the place of the
        // list.
        if (adapter.getCount() == 0) {
            showEmptyMessage(activity.getString(R.string.video_empty_tips));
        }
    }

    
    /**
     * Applies the sort order currently held by DownloadedActivity to this list.
     */
    public void applySortFromDownloads() {
        SortType sortType = DownloadedActivity.currentSortOrder();
        setSortType(sortType);
    }

    @Override
    public void setSortType(SortType sortType) {
        // The presenter reloads from the first page only when the type actually differs.
        presenter.setSortType(sortType);
    }
    
    @Override
    public SortType getSortType() {
        return presenter.getSortType();
    }

    /**
     * These are field initialisers, so the listeners exist before setupGridView attaches them.
     */
    private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);
    private AdapterView.OnItemLongClickListener itemLongClickListener = new GridItemLongClickListener(this);
    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullRefreshListener(this);

    private void setupGridView(PullToRefreshGridView gv) {
        // Both directions are enabled, so pulling at the top and pulling at the bottom both reach
        // the refresh listener.
        gv.setMode(PullToRefreshBase.Mode.BOTH);
        gv.setOnRefreshListener(refreshListener);
        gv.setOnItemClickListener(itemClickListener);
        gv.getRefreshableView().setOnItemLongClickListener(itemLongClickListener);
        gv.getRefreshableView().setSelector(R.drawable.common_listitem_selector);
        // Sets three columns with 8dp gaps, plus 8dp left and right padding; the top and bottom
        // padding are kept.
        gv.getRefreshableView().setNumColumns(3);
        gv.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(8.0F));
        gv.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(8.0F));
        gv.setPadding(DimenUtil.dpToPx(8.0F), gv.getPaddingTop(), DimenUtil.dpToPx(8.0F), gv.getPaddingBottom());
       
        gv.getRefreshableView().setCacheColorHint(0);
        gv.getRefreshableView().setSelector(R.drawable.transparent);

        // The grid starts with no empty view. showEmptyMessage adds one only when the adapter has
        // no items.
        gv.removeEmptyView();
        com.cyvolio.library.pulltorefresh.ILoadingLayout loadingLayoutProxyHeader = gv.getLoadingLayoutProxy(true, false);
        loadingLayoutProxyHeader.setRefreshingLabel(activity.getString(R.string.timeline_pull_label_refresh));
        loadingLayoutProxyHeader.setPullLabel(activity.getString(R.string.timeline_pull_label_start));
        loadingLayoutProxyHeader.setReleaseLabel(activity.getString(R.string.timeline_pull_label_release));
        // Every footer state shows the refreshing text until showNoMoreLabel replaces it with the
        // no-more text.
        com.cyvolio.library.pulltorefresh.ILoadingLayout loadingLayoutProxyFooter = gv.getLoadingLayoutProxy(false, true);
        loadingLayoutProxyFooter.setRefreshingLabel(activity.getString(R.string.timeline_pull_label_refresh));
        loadingLayoutProxyFooter.setPullLabel(activity.getString(R.string.timeline_pull_label_refresh));
        loadingLayoutProxyFooter.setReleaseLabel(activity.getString(R.string.timeline_pull_label_refresh));

        // The adapter exists only from this point on, so a presenter callback before onViewCreated
        // would find it null.
        adapter = new VideoGridAdapter(activity);
        adapter.setOnNeedMoreListener(new FragmentNeedMoreListener(this));
        gv.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any page load that is still subscribed, so its results are not delivered to a
        // destroyed fragment.
        presenter.release();
    }

    void confirmDelete(Object file) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The tip text is formatted with a count of 1 because each call deletes exactly one file.
        dialog.setContent(String.format(activity.getString(R.string.timeline_delete_tips), 1));
        dialog.setLeftButtonListener(new DismissDialogListener(this));
        // The right button's listener receives the file, while the left one receives only the
        // fragment.
        dialog.setRightButtonListener(new DeleteVideoConfirmListener(this, file));
        dialog.show();
    }

    @Override
    public LoadingDialog showLoading(String title, boolean canCancel) {
        // Loading, dismissing and toasts are all passed on to the host activity.
        return activity.showLoading(title, canCancel);
    }

    @Override
    public void dismissLoading() {
        activity.dismissLoading();
    }

    @Override
    public void showToast(String toast) {
        activity.showToast(toast);
    }
}

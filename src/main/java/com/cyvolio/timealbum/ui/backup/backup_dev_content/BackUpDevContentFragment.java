/*
 * Shows the backup files of one phone, picked by the device ID in the arguments, as a four-column
 * pull-to-refresh grid with an edit mode for downloading or deleting a selection. The fragment is
 * the view side of BackupDevContentPresenterImpl, which it asks for pages. The presenter answers
 * through setFiles for a first page, appendFiles for later pages, onRefreshComplete once the end
 * is reached, and setLoadingState on failure. dataList is shared by reference with the adapter,
 * and the selected positions from EditModeController index into it. Small listener classes in the
 * package keep a reference to this fragment and work through its package-private fields and
 * methods.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.cloud.net.request.RecentAddFileTask;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.EditModeCallback;
import com.cyvolio.timealbum.tools.EditModeUtil.EditModeController;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.BackKeyHandler;
import com.cyvolio.timealbum.ui.BackKeyRegistrar;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.timeline.EmptyView;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.view.ToolBarViewEmpty;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查看备份文件
 */
public class BackUpDevContentFragment extends TABaseFragment implements BackKeyHandler,BackupDevContentView {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String ARG_DEVICE_ID = "phoneDevicdId";
    public static final String ARG_DEVICE_BRAND = "phoneDevicdBrand";
    public static final String ARG_SHOW_TABBAR = "show_tabbar";
    private static final int GRID_COLUMNS = 4;

    /**
     * The host activity, cast in onViewCreated; its loading dialog covers running requests and is
     * dismissed by the result callbacks.
     */
    TABaseActivity loadingDialog;
    PullToRefreshGridView pullToRefreshGrid;
    TextView leftButton;
    TextView rightButton;
    TextView rightButton2;
    TextView titleText;
    TitleBarView titleBar;
    EmptyView emptyView;

    private String deviceId;
    private String deviceBrand;
    BackupFilesAdapter adapter;
    BackupFileOperationView presenter;
    /**
     * When false, the fragment uses its own title bar and hides the host's; when true, it borrows
     * the host's title bar.
     */
    boolean showTabBar;

    ToolBarViewEmpty bottomEditBar;
    SelectableFileList selectableFiles;
    /**
     * Backing list for the grid; the adapter holds this same instance, so it is changed in place
     * with clear and addAll rather than reassigned.
     */
    ArrayList<XLFileBase> dataList = new ArrayList<XLFileBase>();

    /**
     * 传入查看的手机设备ID和品牌
     *
     * @return A new instance of BackUpDevContentFragment.
     */
    public static BackUpDevContentFragment newInstance(String phoneId, String brand, boolean showTabBar) {
        // onCreate reads all three arguments back, so an instance made with only the no-arg
        // constructor has no arguments to read.
        BackUpDevContentFragment fragment = new BackUpDevContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DEVICE_ID, phoneId);
        args.putString(ARG_DEVICE_BRAND, brand);
        args.putBoolean(ARG_SHOW_TABBAR, showTabBar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        // onDestroy drops the presenter's view reference and unsubscribes any pending fetch, so
        // no result reaches a destroyed fragment.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Shows the host's title bar again, since this fragment hid it while showing its own.
        setTabBarVisibility(View.VISIBLE);
    }

    private void setTabBarVisibility(int visibility) {

        FragmentActivity parent = getActivity();
        // After detach getActivity can return null, and then nothing is changed.
        if (parent == null) {
            return;
        }
        // Only no-tabbar mode hides anything, and only in a BackupAndAlbumActivity host; with
        // showTabBar true the host's bar stays as it is because this fragment uses it.
        if (!showTabBar && parent instanceof BackupAndAlbumActivity) {
            ((BackupAndAlbumActivity) parent).getTitleBar().setVisibility(visibility);
        }
    }

    public BackUpDevContentFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        deviceId = arg.getString(ARG_DEVICE_ID);
        deviceBrand = arg.getString(ARG_DEVICE_BRAND);
        showTabBar = arg.getBoolean(ARG_SHOW_TABBAR);
        // Keeps any presenter already set; otherwise it builds one bound to this fragment and to
        // the device ID from the arguments.
        if (presenter == null) {
            this.presenter = new BackupDevContentPresenterImpl(this, deviceId);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_back_up_dev_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the host is not a TABaseActivity.
        loadingDialog = (TABaseActivity) getActivity();
        initViews(view);
        // An empty list means nothing has loaded yet, so the loader is shown unless it is already
        // up, and the first page is requested.
        if (dataList.size() == 0) {
            if (!loadingDialog.isLoadingShowing()) {
                loadingDialog.showLoading("请等待", true);
            }
            presenter.fetchFirstGroup();
        } else {
            setFiles(dataList);
        }
        // Registers for back-key callbacks so onBackKey can close edit mode; onDestroyView
        // registers null to undo this.
        if (getActivity() instanceof BackKeyRegistrar) {
            ((BackKeyRegistrar) getActivity()).register(this);
        }
        // Subscribes to EventBus for onEventMainThread; this is paired with the unregister in
        // onDestroyView.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroyView() {
        EventBusUtil.unregister(this);
        if (getActivity() instanceof BackKeyRegistrar) {
            ((BackKeyRegistrar) getActivity()).register(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In no-tabbar mode the host's title bar is hidden again on every resume, and the grid
        // cells are redrawn.
        if (!showTabBar) {
            setTabBarVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * An AppConfig.ReservedConfig event makes the presenter run fetchNextGroup.
     */
    public void onEventMainThread(AppConfig.ReservedConfig event) {
        XLLog.d(TAG, "onEventMainThread(TimeAlbumConfig.DebugTmpEvent ev");
        presenter.fetchNextGroup();
    }

    private void initViews(View v) {
        pullToRefreshGrid = (PullToRefreshGridView) ButterKnife
                .findById(v, R.id.gv_pull_to_refresh);
        // With showTabBar, the layout's own top bar is hidden and the host's bar is used;
        // otherwise the own bar is used and the host's bar is hidden.
        if (showTabBar) {
            ButterKnife.findById(v, R.id.topbar).setVisibility(View.GONE);
            titleBar = ((BackupAndAlbumActivity) getActivity()).getTitleBar();
        } else {
            titleBar = (TitleBarView) ButterKnife.findById(v, R.id.topbar);
            setTabBarVisibility(View.GONE);
        }
        // These handles come from whichever title bar was chosen; edit mode later takes over
        // leftButton and titleText.
        leftButton = titleBar.getLeftButton();
        rightButton = titleBar.getRightButton();
        rightButton2 = titleBar.getRightButton2();
        rightButton2.setVisibility(View.GONE);
        titleText = titleBar.getTitleText();
        emptyView = (EmptyView) ButterKnife.findById(v, R.id.empty_view);
        bottomEditBar = (ToolBarViewEmpty) ButterKnife
                .findById(v, R.id.ui_bottom_edit_bar);
        if (!showTabBar) {
            titleText.setText(deviceBrand + "备份");
        }
        // Navigates back by default; BackupEditModeListener.onEditEnd reattaches this same
        // listener.
        leftButton.setOnClickListener(backClickListener);

        // Hidden until edit mode starts, when it becomes the select-all toggle.
        rightButton.setVisibility(View.GONE);

        // The order matters: initEditMode needs bottomEditBar, leftButton and titleText found
        // above, and the last line needs both editModeProxy and the adapter built in initGridView.
        initEditMode();

        initGridView();

        adapter.setEditModeCallback(editModeProxy);
    }

    @Override
    public boolean onBackKey() {
        // Returns true only when it closed edit mode, so BackClickListener then skips the
        // activity's back press.
        boolean consumed = false;
        if (editModeProxy.isEditing2()) {
            editModeProxy.exitEditMode();
            consumed = true;
        }
        return consumed;
    }

    /**
     * These listeners are created at construction and keep this fragment; editModeProxy is built
     * later, in initEditMode.
     */
    EditModeCallback editModeListener = new BackupEditModeListener(this);

    View.OnClickListener backClickListener = new BackClickListener(this);

    View.OnClickListener homeClickListener = new OpenMainClickListener(this);
    EditModeController editModeProxy;
    PullToRefreshBase.OnRefreshListener2 refreshListener = new RefreshListener(this);
    private AbsListView.OnScrollListener scrollListener = new ImageLoaderScrollListener(this);
    /**
     * Set true when a non-empty page arrives in setFiles and false by onRefreshComplete; it gates
     * both scroll prefetch and pull-up loading.
     */
    boolean hasMoreOlderData = false;

    private void initGridView() {
        // The adapter gets dataList itself, so calling notifyDataSetChanged after the list changes
        // is enough to redraw.
        adapter = new BackupFilesAdapter(getActivity(), XZBDeviceManager.getInstance().getCurrentDevice(), dataList);
        pullToRefreshGrid.getRefreshableView().setNumColumns(GRID_COLUMNS);
        pullToRefreshGrid.getRefreshableView().setHorizontalSpacing(DimenUtil.dpToPx(getActivity(), 1.0F));
        pullToRefreshGrid.getRefreshableView().setVerticalSpacing(DimenUtil.dpToPx(getActivity(), 1.0F));
        // Gives 1 dp spacing between the four columns; a cache color hint of 0 and a transparent
        // selector leave no tap highlight.
        pullToRefreshGrid.getRefreshableView().setCacheColorHint(0);
        pullToRefreshGrid.getRefreshableView().setSelector(R.drawable.transparent);
        pullToRefreshGrid.setAdapter(adapter);
        pullToRefreshGrid.setOnScrollListener(scrollListener);

        pullToRefreshGrid.setOnRefreshListener(refreshListener);
        // BOTH enables pull-down, which loads the first page, and pull-up, which loads the next
        // page; RefreshListener handles both.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);


        ILoadingLayout loadingLabel = pullToRefreshGrid
                .getLoadingLayoutProxy();
        loadingLabel.setRefreshingLabel(getString(R.string.timeline_pull_label_refresh));
        loadingLabel.setPullLabel(getString(R.string.timeline_pull_label_start));
        loadingLabel.setReleaseLabel(getString(R.string.timeline_pull_label_release));

        pullToRefreshGrid.getRefreshableView()
                .setOnItemClickListener(new ItemClickListener(this));
        pullToRefreshGrid.getRefreshableView().setOnItemLongClickListener(new GridItemLongClickListener(this));
    }

    /**
     * Presenter callback for the end of the data, separate from the grid's own onRefreshComplete:
     * it clears hasMoreOlderData so scrolling stops fetching, and sets all three labels of the
     * proxy from getLoadingLayoutProxy(false, true) to the all-loaded text.
     */
    @Override
    public void onRefreshComplete() {
        XLLog.d(TAG, "setLoadComplete()");
        hasMoreOlderData = false;
        ILoadingLayout loadingLayoutProxy = pullToRefreshGrid.getLoadingLayoutProxy(false, true);
        String loadingStr = getString(R.string.all_data_load_complete);
        loadingLayoutProxy.setPullLabel(loadingStr);
        loadingLayoutProxy.setRefreshingLabel(loadingStr);
        loadingLayoutProxy.setReleaseLabel(loadingStr);
    }


    @Override
    public void showToast2(String string) {
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }


    /**
     * First-page callback. A null or empty list hides the grid and shows the empty view, but
     * leaves dataList and hasMoreOlderData as they were.
     */
    @Override
    public void setFiles(List<XLFileBase> list) {
        loadingDialog.dismissLoading();
        if (list == null || list.size() == 0) {
            pullToRefreshGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showLayoutOnly();
            return;
        }
        pullToRefreshGrid.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        // The selection source is reset to positions 0..n-1 of the new page before the list is
        // replaced; for example, a 30-file page gives {0,…,29}.
        selectAll(list);
        dataList.clear();
        dataList.addAll(list);
        // A non-empty first page means more may follow; onRefreshComplete clears this when the
        // presenter reports the end.
        hasMoreOlderData = true;
        XLLog.d(TAG, "setData ()  - > mHasMoreOlderData = true");
        XLLog.info(TAG, String.format("setData ()  获取到 %s个备份文件",
                list.size()));
        adapter.notifyDataSetChanged();
        // Closes the pull indicator when this page answered a pull-down.
        if(pullToRefreshGrid.isRefreshing()){
            pullToRefreshGrid.onRefreshComplete();
        }

    }

    /**
     * Next-page callback.
     */
    @Override
    public void appendFiles(List<XLFileBase> list) {
        XLLog.info(TAG, String.format("appendData, 获取到 %s个备份文件",
                list.size()));
        // The page size goes to appendSelection before the items are added, for example 30 for a
        // full page after 30 are already loaded.
        setTotalCount(list);
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        // Set only once the image viewer has been opened; the viewer's list then receives the new
        // page too.
        if (selectableFiles != null) {
            selectableFiles.notifyFilesChanged(list);
        }
        if(pullToRefreshGrid.isRefreshing()){
            pullToRefreshGrid.onRefreshComplete();
        }
        loadingDialog.dismissLoading();
    }

    /**
     * Failure callback: true picks the network-error toast and false the device-error toast; in
     * both cases the pull indicator and the loader are closed.
     */
    @Override
    public void setLoadingState(boolean networkError) {
        if (pullToRefreshGrid.isRefreshing()) {
            pullToRefreshGrid.onRefreshComplete();
        }
        loadingDialog.dismissLoading();
        if (networkError) {
            Toast.makeText(getActivity(), "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "硬件请求出错啦~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteResult(boolean succ, XLRtnResult[] rtnResult) {
        loadingDialog.dismissLoading();
        // Only on success is edit mode left, the returned results passed to the adapter for
        // removal, and the controller handed the new item count.
        if (succ) {
            editModeProxy.exitEditMode();
            adapter.removeResults(rtnResult);
            editModeProxy.selectFirst(adapter.getCount());
        }
    }

    @Override
    public void onConvertResult(boolean succ, boolean isPriv, XLRtnResult[] rtnResult) {
        loadingDialog.dismissLoading();
        // On success, the adapter updates the affected items' attribute using isPriv.
        if (succ) {
            editModeProxy.exitEditMode();
            adapter.updateResultAttr(rtnResult, isPriv);
        }
    }

    /**
     * Maps an adapter position to the grid child showing it, or returns null when that position is
     * scrolled out; for example, first visible 8 and position 10 give child index 2.
     */
    View getVisibleChildView(int position) {
        final int START_POS = pullToRefreshGrid.getRefreshableView().getFirstVisiblePosition();
        final int END_POS = pullToRefreshGrid.getRefreshableView().getLastVisiblePosition();

        return (position >= START_POS && position <= END_POS) ?
                pullToRefreshGrid.getRefreshableView().getChildAt(position - START_POS) : null;
    }

    void openImageViewer(int position) {

        // A new wrapper is built from the current dataList on every open, and kept so that later
        // pages reach it through appendFiles.
        selectableFiles = new SelectableFileList(dataList);
        selectableFiles.setCurrentFile(selectableFiles.getFile(position));
        XLFileBase f = selectableFiles.getFile(position);
        if (f != null) {
            // Records the opened file through RecentAddFileTask with its path and media ID.
            RecentAddFileTask.addFileToPath(null,
                    null, f.getPath(),
                    f.getMediaId(),
                    3, null);
        }
        // The listener is attached before the viewer opens, so the viewer's callbacks reach
        // ImageViewerCallback.
        selectableFiles.addListener(imageViewerListener);

        OperateResourceUtil.openImageViewerDefault(getActivity(), selectableFiles);
    }

    private ImageCollection.ImageActionListener imageViewerListener = new ImageViewerCallback(this);


    /**
     * Collects the file IDs of the selected positions from dataList and asks the presenter to set
     * or clear the private attribute; the outcome arrives in onConvertResult.
     */
    private void setFilePrivate(boolean priv) {
        loadingDialog.showLoading(getString(R.string.timeline_file_set_waiting),
                false);
        XLLog.d(TAG, "setFilePrivate, isPrivate :" + priv);
        // The array is sized from the selection count and filled in the selection set's iteration
        // order.
        long[] fileIds = new long[editModeProxy.getSelectedPositions().size()];
        int i = 0;
        for (int position : editModeProxy.getSelectedPositions()) {
            fileIds[i++] = dataList.get(position).getFileId();
        }
        presenter.setFileAttr(priv, fileIds);
    }

    final void confirmDelete() {
        // Deleting needs a logged-in user; otherwise a toast is shown and no dialog opens.
        if (LoginHelper.getInstance().getUserInfo()
                .isLoggedOut()) {
            Toast.makeText(getActivity(), "您尚未登录，无法删除文件", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        final ConfirmDialog dialog = new ConfirmDialog(
                getActivity());
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setContent("是否删除选中的文件");
        dialog.setLeftButtonText("不删除");
        // The left button dismisses through DismissClickListener; the right button goes on to
        // DeleteConfirmListener.
        dialog.setLeftButtonListener(new DismissClickListener(this));
        dialog.setRightButtonText("立即删除");
        dialog.setRightButtonListener(new DeleteConfirmListener(this));
        dialog.show();
    }

    final void downloadSelected() {
        XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
        // Downloads need a current device in local-only mode; a null device or any other mode
        // shows the offline toast and stays in edit mode.
        if (dev == null || !dev.isLocalOnlyMode()) {
            showToast2("设备离线，未能发起请求");
            return;
        }

        List<XLFileBase> downloadList = new ArrayList<XLFileBase>();
        // Selected positions index into dataList, so one download task is queued per selected
        // file; then edit mode is left and a statistics event is recorded.
        for (int position : editModeProxy.getSelectedPositions()) {
            downloadList.add(dataList.get(position));
        }
        XLDownloadManager.getInstance().createDownloadTasks(downloadList);
        editModeProxy.exitEditMode();
        StatHelperConst.buffer_statistic_1.onEvent();
    }

    /**
     * 全选功能
     */
    private void selectAll(List<XLFileBase> list) {
        // Builds {0, …, size-1}; for example, a 3-file list gives {0, 1, 2}.
        Set<Integer> positionSet = new HashSet<Integer>();
        for (int i = 0; i < list.size(); i++) {
            positionSet.add(i);
        }
        editModeProxy.setSelectionSource(positionSet);
    }

    private void setTotalCount(List<XLFileBase> list) {
        // Null is ignored; otherwise the controller is told how many positions were added.
        if (list != null) {
            editModeProxy.appendSelection(list.size());
        }
    }

    private void initEditMode() {
        // Edit mode takes over the bottom bar, leftButton and titleText, and reports its events to
        // editModeListener.
        editModeProxy = new EditModeController(
                getActivity(), bottomEditBar, leftButton, titleText, editModeListener);
        rightButton.setOnClickListener(new SelectAllClickListener(this));
    }

    final void updateSelectAllText() {
        // When everything is selected the label offers deselect-all; otherwise it offers
        // select-all.
        rightButton.setText(editModeProxy.isAllSelected() ? "全不选" : "全选");
    }
}

/*
 * Shows the cloud disk's videos in a four-column pull-to-refresh grid, fed by a PagedFileLoader
 * with a page limit of 20 whose results go to VideoDataCallback. selectItem strips leading
 * negative-id entries from fileList and enters edit mode, where the fragment's share, save and
 * delete bar replaces the activity's bar. selectPosSet holds chosen positions into fileList, and
 * refreshSelection turns it into selFileList, the title count and the select label. exitEditMode,
 * also reached by the back key, re-inserts the two negative-id entries; resetEditMode(false) from
 * onDeviceReady or an error status does not.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshGridView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.helper.PagedFileLoader;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoFragment extends DiskBaseFragment {

    PullToRefreshGridView pullToRefreshGridView;
    /**
     * After exitEditMode its first two entries have ids -1 and -2; selectItem strips these before
     * any position is recorded.
     */
    List<XLFileBase> fileList;
    BaseAdapter baseAdapter;
    private static final int PAGE_SIZE = 20;
    XLDevice currentDevice;
    private View rlListFrame;
    PagedFileLoader pagedFileLoader;
    private BottomBar bottomBar;
    private View rlError;
    View emptyView;
    private List<EditCallback<XLFileBase>> editCallbackList;
    private TextView tvErrorTip;
    DeleteConfirmDialog confirmDialog;
    /**
     * Positions index fileList as it stands in edit mode, with the negative-id entries already
     * removed. Being a HashSet, its iteration order is not position order.
     */
    Set<Integer> selectPosSet;
    private TextView tvErrorAction;
    boolean isEditMode;
    /**
     * Rebuilt from selectPosSet on each refreshSelection call and not updated anywhere else in
     * this class.
     */
    List<XLFileBase> selFileList;
    private ImageView ivErrorIcon;
    ShareHelper shareHelper = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the collections exist before onActivityCreated and onDeviceReady use
        // them.
        fileList = new ArrayList<XLFileBase>();
        selectPosSet = new HashSet<Integer>();
        selFileList = new ArrayList<XLFileBase>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_tab_video, container, false);
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.ptrgv_files_list);
        bottomBar = (BottomBar) view.findViewById(R.id.bb_video);
        rlListFrame = view.findViewById(R.id.ll_frame_listview);
        rlError = view.findViewById(R.id.ll_error_info);
        tvErrorTip = (TextView) view.findViewById(R.id.tv_error_tip);
        tvErrorAction = (TextView) view.findViewById(R.id.tv_error_action);
        ivErrorIcon = (ImageView) view.findViewById(R.id.iv_error_icon);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The bottom bar, pager, adapter and grid are all set up before loadData, so any load it
        // starts finds the pager and adapter in place; initEditItems needs bottomBar from
        // onCreateView.
        initEditItems();
        initPager();
        initAdapter();
        initGridView();
        loadData();
    }

    @Override
    protected void onDeviceReady() {
        currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
        } else {
            // Leaves edit mode without re-adding the negative-id entries, then refreshes through
            // the pager.
            resetEditMode(false);
            refreshData();
        }
    }

    @Override
    protected void showStatusView(int stateCode, int leftIconResId, String tipText, String btnText, View.OnClickListener btnClickListener, String btnText2, View.OnClickListener btnClickListener2) {
        if (stateCode == 0) {
            rlListFrame.setVisibility(View.VISIBLE);
            rlError.setVisibility(View.GONE);
            return;
        }
        rlListFrame.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
        tvErrorTip.setText(tipText);
        if (TextUtils.isEmpty(btnText)) {
            tvErrorAction.setVisibility(View.INVISIBLE);
        } else {
            tvErrorAction.setVisibility(View.VISIBLE);
            tvErrorAction.setText(btnText);
            tvErrorAction.setOnClickListener(btnClickListener);
        }
        TextView tvErrorReload = (TextView) rlError.findViewById(R.id.tv_error_action_2);
        if (TextUtils.isEmpty(btnText2)) {
            tvErrorReload.setVisibility(View.INVISIBLE);
        } else {
            tvErrorReload.setVisibility(View.VISIBLE);
            tvErrorReload.setText(btnText2);
            tvErrorReload.setOnClickListener(btnClickListener2);
        }
        if (leftIconResId > 0) {
            ivErrorIcon.setVisibility(View.VISIBLE);
            ivErrorIcon.setImageResource(leftIconResId);
        } else {
            ivErrorIcon.setVisibility(View.GONE);
        }
        // Any non-normal status also leaves edit mode, which hides the fragment's action bar and
        // brings back the activity's bar.
        resetEditMode(false);
    }

    private void initEditItems() {
        editCallbackList = CollectionUtil.newArrayList();
        // Buttons are added in list order (share, save to phone, delete), each wrapped in a
        // SelectedPositionClickListener holding its callback.
        VideoSelectCallback shareCallback = new VideoSelectCallback(this, R.drawable.btn_share_selector, R.string.umeng_share);
        SaveVideosCallback baseEditItem2 = new SaveVideosCallback(this, R.drawable.btn_download_selector, R.string.download_to_phone);
        DeleteVideosCallback baseEditItem3 = new DeleteVideosCallback(this, R.drawable.btn_delete_selector, R.string.delete);
        editCallbackList.add(shareCallback);
        editCallbackList.add(baseEditItem2);
        editCallbackList.add(baseEditItem3);
        for (EditCallback<XLFileBase> baseEditItem : editCallbackList) {
            bottomBar.addButton(baseEditItem.getTextResId(), baseEditItem.getIconResId(), new SelectedPositionClickListener(this, baseEditItem));
        }
    }

    private void initPager() {
        pagedFileLoader = new PagedFileLoader(0L, 0);
        pagedFileLoader.setPageLimit(PAGE_SIZE);
        pagedFileLoader.setListener(new VideoDataCallback(this));
    }

    private void initGridView() {
        ((GridView) pullToRefreshGridView.getRefreshableView()).setNumColumns(4);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        LoadingLayoutProxy loadingLayoutHeader = pullToRefreshGridView.getLoadingLayoutProxy(true, false);
        loadingLayoutHeader.setPullLabel(activity.getString(R.string.down_pull_refresh));
        loadingLayoutHeader.setRefreshingLabel(activity.getString(R.string.refreshing));
        loadingLayoutHeader.setReleaseLabel(activity.getString(R.string.release_refresh));
        LoadingLayoutProxy loadingFooterLayout = pullToRefreshGridView.getLoadingLayoutProxy(false, true);
        loadingFooterLayout.setPullLabel(activity.getString(R.string.up_pull_load));
        loadingFooterLayout.setRefreshingLabel(activity.getString(R.string.loading));
        loadingFooterLayout.setReleaseLabel(activity.getString(R.string.release_load_more));
        pullToRefreshGridView.setOnRefreshListener(new VideoPullRefreshListener(this));
        emptyView = EmptyViewFactory.createEmptyView(activity, 2, new VideoFragmentClickListener(this));
        pullToRefreshGridView.setEmptyView(emptyView);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshGridView.setOnItemClickListener(new VideoItemClickListener(this));
        ((GridView) pullToRefreshGridView.getRefreshableView())
                .setOnItemLongClickListener(new VideoItemLongClickListener(this));
    }

    final void openFileSelector() {
        Intent selectFileIntent = new Intent(activity, FileSelectActivity.class);
        // Extras for FileSelectActivity: a select type of 0 and, as upload_to_path, the device's
        // "movie" download directory for its hardware version. currentDevice must already be set
        // by onDeviceReady.
        selectFileIntent.putExtra("select_file_type", 0);
        String uploadPath = RemoteFilePathUtil
                .getDownloadDir(currentDevice.getHardwareVersion(), "movie");
        selectFileIntent.putExtra("upload_to_path", uploadPath);
        startActivity(selectFileIntent);
    }

    private void selectAllOrNone() {
        // Passing -1 selects nothing: selectItem subtracts one per removed entry, so the value
        // stays negative and edit mode opens with an empty selection.
        selectItem(-1);
    }

    final void selectItem(int pos) {
        // Nothing happens until the page owner and host activity are attached.
        if (fileList == null || pageOwner == null || xzbActivity == null) {
            return;
        }
        // With two or fewer entries, the list is reset to just the two negative-id entries and
        // edit mode is not entered.
        if (fileList.size() <= 2) {
            fileList.clear();
            fileList.add(new AlbumFileItem(currentDevice, -1));
            fileList.add(new AlbumFileItem(currentDevice, -2));
        } else {
            // header items carry negative ids and are dropped in edit mode
            while (fileList.size() > 0 && fileList.get(0).getFileId() < 0) {
                fileList.remove(0);
                // Each removal shifts later files down one place, so pos shifts with them. In [-1,
                // -2, A, B], a click at 3 becomes 1, still pointing at B.
                pos--;
            }
            isEditMode = true;
            selectPosSet.clear();
            // A pos still negative after the shift, as from selectAllOrNone, leaves the selection
            // empty.
            if (pos >= 0) {
                selectPosSet.add(pos);
            }
            refreshSelection();
            bottomBar.setVisibility(View.VISIBLE);
            // The fragment's action bar takes over from the activity's bar while in edit mode;
            // resetEditMode swaps them back.
            xzbActivity.setBottomBarVisible(false);
        }
    }

    final void exitEditMode() {
        resetEditMode(true);
    }

    private void resetEditMode(boolean needAddNoTransfer) {
        // Returns without touching any state when pageOwner or xzbActivity is null, so isEditMode
        // and the list stay as they were.
        if (pageOwner == null || xzbActivity == null) {
            return;
        }
        if (needAddNoTransfer) {
            // Inserting -2 and then -1 at index 0 leaves the order -1, -2 at the front.
            fileList.add(0, new AlbumFileItem(currentDevice, -2));
            fileList.add(0, new AlbumFileItem(currentDevice, -1));
        }
        isEditMode = false;
        selectPosSet.clear();
        // Runs with the set already cleared, so the title shows 0 selected and the bottom buttons
        // are disabled.
        refreshSelection();
        bottomBar.setVisibility(View.GONE);
        xzbActivity.setBottomBarVisible(true);
    }

    final void refreshSelection() {
        if (pageOwner == null) {
            return;
        }
        baseAdapter.notifyDataSetChanged();
        selFileList.clear();
        // Each position indexes fileList directly, so every position in the set must be valid for
        // the current list or get throws.
        for (int pos : selectPosSet) {
            selFileList.add(fileList.get(pos));
        }
        // Example: with 5 files and {0, 3} selected, the count label gets 2 and 5, the select
        // label offers select-all, and the buttons are enabled. With all 5 selected, the label
        // switches to the no-select text.
        final boolean isAllSelected = selectPosSet.size() == fileList.size();
        String selectedLabel = String.format(getString(R.string.cloud_selected_count), selectPosSet.size(),
                fileList.size());
        pageOwner.setTitle(selectedLabel);
        String selectLabel = isAllSelected ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select);
        pageOwner.setSelectLabel(selectLabel);
        if (selFileList.size() == 0) {
            bottomBar.setAllItemsEnabled(false);
        } else {
            bottomBar.setAllItemsEnabled(true);
        }
        updateBottomBar();
    }

    private void updateBottomBar() {
        // Edit mode uses MODE_THIRD; otherwise MODE_FIRST with rightIsEdit set.
        if (isEditMode) {
            pageOwner.setBottomMode(DiskPageCallback.MODE_THIRD, false);
        } else {
            pageOwner.setBottomMode(DiskPageCallback.MODE_FIRST, true);
        }
    }

    final void refreshData() {
        pagedFileLoader.refresh();
        // The blocking overlay appears only when nothing is listed yet and no pull-to-refresh
        // spinner is running.
        if (!pullToRefreshGridView.isRefreshing() && fileList.size() == 0) {
            activity.showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    final void loadMoreData() {
        // Same overlay rule as refreshData.
        pagedFileLoader.loadMore();
        if (!pullToRefreshGridView.isRefreshing() && fileList.size() == 0) {
            activity.showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    private void initAdapter() {
        baseAdapter = new VideoListAdapter(this);
        pullToRefreshGridView.setAdapter(baseAdapter);
    }

    @Override
    public boolean onBackKey() {
        // Back is consumed while in edit mode to leave it; otherwise the base class decides.
        return handleBackPressed() ? true : super.onBackKey();
    }

    private boolean handleBackPressed() {
        boolean handled = false;
        if (isEditMode) {
            exitEditMode();
            handled = true;
        }
        return handled;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.right_btn:
                // Toggles between all and none: when every position is selected the set is
                // cleared, otherwise positions 0 to size-1 are added.
                boolean isAllSelected = selectPosSet.size() == fileList.size();
                if (isAllSelected) {
                    selectPosSet.clear();
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        selectPosSet.add(i);
                    }
                }
                refreshSelection();
                break;
            case R.id.iv_select_item:
                // Outside edit mode this enters it with nothing selected; inside edit mode the
                // click is ignored.
                if (!isEditMode) {
                    selectAllOrNone();
                }
                break;
            case R.id.left_btn:
                // The left title button acts like the back key, with its result discarded.
                handleBackPressed();
                break;
        }
    }

    @Override
    public void onCountChanged(int type) {
        // Only count changes of type 2 reload this page.
        if (type == 2) {
            refreshData();
        }
    }

    @Override
    public void onUploadTasksUpdated(List<UploadTaskInfo> taskList) {

    }

    @Override
    public void onDownloadTasksUpdated(Map<Long, DownloadTaskInfo> taskList) {

    }

    @Override
    public void onRefresh() {
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            return;
        }
        if (!isEditMode) {
            selectAllOrNone();
        }
    }

    @Override
    public void onDataChanged() {
        refreshData();
    }
}

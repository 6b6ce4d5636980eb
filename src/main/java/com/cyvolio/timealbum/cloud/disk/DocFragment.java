/*
 * Shows the cloud disk's documents as a paged list with an edit mode for sharing, downloading and
 * deleting the selected ones. Once the activity exists, the bottom bar, adapter and list are built
 * in that order, and then loadData runs. onDeviceReady, onCountChanged and onDataChanged reload
 * from the first page through loadFiles, whose result goes to DocListCallback. enterEditMode drops
 * the item at index 0 of files and cancelEditMode inserts a new one there, so selectedPositions
 * index files without that head item. Every change to selectedPositions must be followed by
 * updateSelectionUi to keep selectedFiles, the title and the bottom bar in step.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainFileListRequest;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocFragment extends DiskBaseFragment {

    /**
     * Items per request: loadFiles asks for pageSize items starting at offset pageIndex *
     * pageSize.
     */
    private static final int pageSize = 50;
    /**
     * Menu labels in this order: share, save to phone, delete, rename, jump to directory.
     */
    static final String[] menuLabels = {"分享", "保存到手机", "删除", "重命名", "跳转到目录"};

    private View listViewFrame;
    private View errorLayout;
    private TextView errorTipText;
    private TextView errorActionText;
    private ImageView errorIcon;

    private BottomBar bottomBar;
    /**
     * Share, download and delete callbacks, in that order; initBottomBar binds each one to its own
     * bottom-bar button.
     */
    private List<EditCallback<XLFileBase>> bottomBarItems;

    PullToRefreshListView listView;
    BaseAdapter adapter;
    View emptyView;

    DeleteConfirmDialog folderAdapter;
    DeleteConfirmDialog fileAdapter;
    RenameFileDialog actionAdapter;

    XLDevice device;

    /**
     * Items behind the adapter, created once in onCreate and then changed in place.
     */
    List<XLFileBase> files;
    int unusedCount;
    /**
     * Zero-based page for the next request; set back to 0 before each full reload.
     */
    int pageIndex;
    FileEditDialog loadingDialog;

    boolean editMode;
    /**
     * Indexes into files of the checked items; because this is a set, select-all can add every
     * index again without making duplicates.
     */
    Set<Integer> selectedPositions;
    /**
     * Copy of the selected items that updateSelectionUi rebuilds from selectedPositions, so any
     * edit made here directly is lost on its next call.
     */
    List<XLFileBase> selectedFiles;
    ShareHelper shareHelper = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also passed on to shareHelper.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The collections are created before any view exists and are replaced nowhere else in this
        // class.
        files = new ArrayList<>();
        selectedPositions = new HashSet<>();
        selectedFiles = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_tab_doc, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_files_list);
        bottomBar = (BottomBar) rootView.findViewById(R.id.bb_doc);

        listViewFrame = rootView.findViewById(R.id.ll_frame_listview);
        errorLayout = rootView.findViewById(R.id.ll_error_info);
        errorTipText = (TextView) rootView.findViewById(R.id.tv_error_tip);
        errorActionText = (TextView) rootView.findViewById(R.id.tv_error_action);
        errorIcon = (ImageView) rootView.findViewById(R.id.iv_error_icon);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initBottomBar and initAdapter need the views found in onCreateView, and loadData runs
        // only once the adapter and list are set up.
        initBottomBar();
        initAdapter();
        initListView();
        loadData();
    }

    @Override
    protected void onDeviceReady() {
        // The device is read here, so loadFiles, openFileSelect and the inserted head item all use
        // the current device.
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        //更新云盘状态信息
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
        } else {
            // Edit mode is left with false, so no head item is inserted, and the list reloads from
            // the first page.
            exitEditMode(false);
            pageIndex = 0;
            loadFiles();
        }
    }

    @Override
    protected void showStatusView(int type, int iconId, String tip, String action,
                                  View.OnClickListener actionListener, String action2, View.OnClickListener actionListener2) {
        // Type 0 shows the list; any other type hides the list and fills the error panel from the
        // arguments.
        if (type == 0) {
            listViewFrame.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            listViewFrame.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTipText.setText(tip);

            // An empty action hides the button with INVISIBLE, which keeps its space in the
            // layout, instead of GONE.
            if (TextUtils.isEmpty(action)) {
                errorActionText.setVisibility(View.INVISIBLE);
            } else {
                errorActionText.setVisibility(View.VISIBLE);
                errorActionText.setText(action);
                errorActionText.setOnClickListener(actionListener);
            }

            // The second action view is looked up on every call rather than kept in a field.
            TextView errorActionText2 = (TextView) errorLayout.findViewById(R.id.tv_error_action_2);
            if (TextUtils.isEmpty(action2)) {
                errorActionText2.setVisibility(View.INVISIBLE);
            } else {
                errorActionText2.setVisibility(View.VISIBLE);
                errorActionText2.setText(action2);
                errorActionText2.setOnClickListener(actionListener2);
            }

            // The icon shows only for a positive resource id; 0 or less hides it.
            if (iconId > 0) {
                errorIcon.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(iconId);
            } else {
                errorIcon.setVisibility(View.GONE);
            }

            // Edit mode is left without inserting a head item, and pageIndex goes back to 0 so the
            // next load starts at the first page.
            exitEditMode(false);
            pageIndex = 0;
        }
    }

    private void initBottomBar() {
        bottomBarItems = CollectionUtil.newArrayList();
        // The buttons appear on the bar in the order the items are added below.
        DocShareSelectListener shareItem = new DocShareSelectListener(this,R.drawable.btn_share_selector, R.string.umeng_share);
        DocBatchDownloadListener downloadItem = new DocBatchDownloadListener(this, R.drawable.btn_download_selector, R.string.download_to_phone);
        DocBatchDeleteListener deleteItem = new DocBatchDeleteListener(this, R.drawable.btn_delete_selector, R.string.delete);

        bottomBarItems.add(shareItem);
        bottomBarItems.add(downloadItem);
        bottomBarItems.add(deleteItem);
        for (EditCallback<XLFileBase> item : bottomBarItems) {
            // Each button's click goes through a DocSelectModeClickListener that wraps the
            // matching callback.
            bottomBar.addButton(item.getTextResId(), item.getIconResId(), new DocSelectModeClickListener(this, item));
        }
    }

    private void initListView() {
        // The header and footer labels are set while the mode is BOTH; the mode is set to DISABLED
        // at the end, so pulling stays off unless something sets another mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout headerLabel = listView.getLoadingLayoutProxy(true, false);
        headerLabel.setPullLabel(activity.getString(R.string.down_pull_refresh));
        headerLabel.setRefreshingLabel(activity.getString(R.string.refreshing));
        headerLabel.setReleaseLabel(activity.getString(R.string.release_refresh));

        ILoadingLayout footerLabel = listView.getLoadingLayoutProxy(false, true);
        footerLabel.setPullLabel(activity.getString(R.string.up_pull_load));
        footerLabel.setRefreshingLabel(activity.getString(R.string.loading));
        footerLabel.setReleaseLabel(activity.getString(R.string.release_load_more));

        listView.setOnRefreshListener(new DocRefreshListener(this));

        // 添加空视图
        emptyView = EmptyViewFactory.createEmptyView(activity, 3, new DocEmptyViewClickListener(this));
        // The list shows this view whenever the adapter is empty, and clicks on it go to
        // DocEmptyViewClickListener.
        listView.setEmptyView(emptyView);

        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnItemClickListener(new DocItemClickListener(this));
        // 添加情景模式菜单
        ((ListView) listView.getRefreshableView()).setOnItemLongClickListener(new DocItemLongClickListener(this));
    }


    final void openFileSelect() {
        Intent intent = new Intent(activity, FileSelectActivity.class);
        // The picker gets file type 2 and, as upload target, the doc download directory for the
        // device's hardware version; device is used without a check, so onDeviceReady must have
        // set it.
        intent.putExtra("select_file_type", 2);
        intent.putExtra("upload_to_path", RemoteFilePathUtil.getDownloadDir(device.getHardwareVersion(), "doc"));
        startActivity(intent);
    }

    private void enterEditMode() {
        // -1 enters edit mode with nothing preselected.
        enterEditMode(-1);
    }

    /**
     * @param position adapter中item的位置
     */
    final void enterEditMode(int position) {
        // With no items there is nothing to edit, so the call returns and the mode stays
        // unchanged.
        if (files == null || files.size() < 1) {
            return;
        }
        // The head item is removed first and the position is then moved down by one to match the
        // shorter list; a long-press at adapter position 3 selects files index 2, while position 0
        // or the -1 from enterEditMode() becomes negative and selects nothing.
        files.remove(0);
        adapter.notifyDataSetChanged();
        position -= 1;

        editMode = true;
        selectedPositions.clear();
        if (position >= 0) {
            selectedPositions.add(position);
        }
        updateSelectionUi();
        this.bottomBar.setVisibility(View.VISIBLE);

        // 禁止viewpager左右滑动
        xzbActivity.setBottomBarVisible(false);
    }

    final void cancelEditMode() {
        // true inserts a head item again in place of the one enterEditMode removed.
        exitEditMode(true);
    }

    private void exitEditMode(boolean needAddKongFile) {
        if (needAddKongFile) {
            // Inserts an AlbumFileItem built from the device and -1L at index 0, the place
            // enterEditMode empties.
            files.add(0, new AlbumFileItem(device, -1L));
            adapter.notifyDataSetChanged();
        }

        editMode = false;
        selectedPositions.clear();
        updateSelectionUi();
        bottomBar.setVisibility(View.GONE);

        // 恢复viewpager左右滑动
        xzbActivity.setBottomBarVisible(true);
    }

    final void updateSelectionUi() {
        // Without pageOwner nothing is refreshed, not even the adapter.
        if (pageOwner == null) {
            return;
        }
        adapter.notifyDataSetChanged();

        selectedFiles.clear();
        // Each position must be a current index into files, or get throws
        // IndexOutOfBoundsException.
        for (int pos : selectedPositions) {
            XLFileBase item = files.get(pos);
            selectedFiles.add(item);
        }

        // When there are no items and nothing is selected, 0 == 0 counts as all selected.
        boolean isAllSelected = selectedPositions.size() == files.size();

        // The title shows the selected count and the total, for example 2 and 10.
        pageOwner.setTitle(String.format(getString(R.string.cloud_selected_count), selectedPositions.size(), files.size()));
        pageOwner.setSelectLabel(isAllSelected ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select));

        // The bar's buttons are enabled only while at least one item is selected.
        if (selectedFiles.size() == 0) {
            bottomBar.setAllItemsEnabled(false);
        } else {
            bottomBar.setAllItemsEnabled(true);
        }
        updateBottomBarState();
    }

    private void updateBottomBarState() {
        if (editMode) {
            pageOwner.setBottomMode(2, false);
        } else {
            pageOwner.setBottomMode(0, true);
        }
    }

    final void loadFiles() {
        // Page n covers offsets n * 50 up to n * 50 + 49; for example, pageIndex 2 queries from
        // 100.
        DevObtainFileListRequest request = new DevObtainFileListRequest(device, new DocListCallback(this), 0);
        // 131888L: 文档类型的文件类型掩码
        request.setQuery(1, pageIndex * pageSize, pageSize, 131888L, 0, true, 0);
        // The request is only queued here; its result arrives later at DocListCallback.
        RequestManager.getInstance().getRequestQueue().add(request);

        // The loading dialog appears only when the list is empty and no pull refresh is running.
        if (!listView.isRefreshing() && files.size() == 0) {
            activity.showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    private void initAdapter() {
        adapter = new DocListAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onBackKey() {
        // Back first leaves edit mode if it is active and consumes the event; otherwise the base
        // class handles it.
        return handleBackInEditMode() || super.onBackKey();
    }

    private boolean handleBackInEditMode() {
        if (editMode) {
            cancelEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.left_btn:
                // 返回键
                handleBackInEditMode();
                break;
            case R.id.right_btn:
                // 右侧按钮
                boolean isAllSelected = selectedPositions.size() == files.size();
                // Toggles select-all: with 3 items all selected it clears them; with only 1
                // selected it adds 0, 1 and 2, and the set keeps one copy of each.
                if (isAllSelected) {
                    selectedPositions.clear();
                } else {
                    for (int i = 0; i < files.size(); i++) {
                        selectedPositions.add(i);
                    }
                }
                updateSelectionUi();
                break;
            case R.id.iv_select_item:
                // The select icon only enters edit mode; while already editing it does nothing.
                if (!editMode) {
                    enterEditMode();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCountChanged(int value) {
        // Only value 4 reloads from the first page; any other value is ignored.
        if (value == 4) {
            pageIndex = 0;
            loadFiles();
        }
    }

    @Override
    public void onUploadTasksUpdated(List<UploadTaskInfo> list) {

    }

    @Override
    public void onDownloadTasksUpdated(Map<Long, DownloadTaskInfo> downloadTasks) {

    }

    @Override
    public void onRefresh() {
        // A pull enters edit mode with nothing selected, but only while the disk is available and
        // edit mode is off.
        if (!CloudDiskChecker.isCloudDiskAvailable() || editMode) {
            return;
        }
        enterEditMode();
    }

    @Override
    public void onDataChanged() {
        // Any data change reloads from the first page.
        pageIndex = 0;
        loadFiles();
    }

}

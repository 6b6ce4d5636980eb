/*
 * Shows the cloud disk's photos as a grid grouped by day, with an edit mode for sharing,
 * downloading and deleting the selected photos. File lists passed to setPhotos go to buildRows,
 * which fills two lists that belong together: photos, every image in display order, and rows, the
 * adapter's date headers and rows of up to four photos that point into photos. Selection,
 * select-all and preview all use indexes into photos, not into rows. onDeviceReady, onCountChanged
 * and onDataChanged reload from the first page through loadPhotos, whose result goes to
 * FileListResultListener, and every change to the selection must be followed by updateSelectionUi.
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
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.DirEntry;
import com.cyvolio.timealbum.cloud.disk.util.EmptyViewFactory;
import com.cyvolio.timealbum.cloud.disk.util.TransferItem;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevObtainFileListRequest;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoListFragment extends DiskBaseFragment {

    /**
     * Items per request: loadPhotos asks for pageSize files starting at offset pageIndex *
     * pageSize.
     */
    private static final int pageSize = 50;

    private View listViewFrame;
    private View errorLayout;
    private TextView errorTipText;
    private TextView errorActionText;
    private ImageView errorIcon;

    private BottomBar bottomBar;
    private List<EditCallback<TransferItem>> bottomBarItems;

    PullToRefreshListView listView;
    BaseAdapter adapter;
    View emptyView;
    DeleteConfirmDialog fileAdapter;
    XLDevice device;

    /**
     * Adapter entries: one DirEntry for each date header or each grid row of up to four photos,
     * rebuilt by buildRows.
     */
    List<DirEntry> rows;
    /**
     * Every image in display order; a TransferItem's index is its position in this list.
     */
    List<TransferItem> photos;
    int unusedCount;
    int pageIndex;

    boolean editMode;
    /**
     * Indexes into photos, not into rows; the set keeps one copy of each.
     */
    Set<Integer> selectedPositions;
    /**
     * Copy of the selected photos that updateSelectionUi rebuilds from selectedPositions.
     */
    List<TransferItem> selectedPhotos;
    ShareHelper shareHelper = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rows = new ArrayList<>();
        photos = new ArrayList<>();
        selectedPhotos = new ArrayList<>();
        selectedPositions = new HashSet<>();

        // The fragment starts outside edit mode.
        editMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cloud_tab_photo, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_photo_list);
        bottomBar = (BottomBar) rootView.findViewById(R.id.bb_photo);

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
        initBottomBar();
        initAdapter();
        initListView();
        loadData();
    }

    @Override
    protected void onDeviceReady() {
        // The device is read here, so launchFileSelect and loadPhotos use the current device.
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        //更新云盘状态信息
        if (!CloudDiskChecker.isCloudDiskAvailable()) {
            // If the disk is unavailable, only a toast appears, and rows, photos and the mode stay
            // as they were.
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
        } else {
            // Edit mode is left before the list reloads from the first page.
            exitEditMode();
            pageIndex = 0;
            loadPhotos();
        }
    }

    @Override
    protected void showStatusView(int type, int iconId, String tip, String action,
                                  View.OnClickListener actionListener, String action2, View.OnClickListener actionListener2) {
        // Type 0 shows the grid; any other type hides it and fills the error panel from the
        // arguments.
        if (type == 0) {
            listViewFrame.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            listViewFrame.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorTipText.setText(tip);

            // An empty action uses INVISIBLE, so the button keeps its space in the layout.
            if (TextUtils.isEmpty(action)) {
                errorActionText.setVisibility(View.INVISIBLE);
            } else {
                errorActionText.setVisibility(View.VISIBLE);
                errorActionText.setText(action);
                errorActionText.setOnClickListener(actionListener);
            }

            TextView errorActionText2 = (TextView) errorLayout.findViewById(R.id.tv_error_action_2);
            if (TextUtils.isEmpty(action2)) {
                errorActionText2.setVisibility(View.INVISIBLE);
            } else {
                errorActionText2.setVisibility(View.VISIBLE);
                errorActionText2.setText(action2);
                errorActionText2.setOnClickListener(actionListener2);
            }

            // The icon shows only for a positive resource id.
            if (iconId > 0) {
                errorIcon.setVisibility(View.VISIBLE);
                errorIcon.setImageResource(iconId);
            } else {
                errorIcon.setVisibility(View.GONE);
            }

            // Edit mode is left and pageIndex is reset, so the next load starts at the first page.
            exitEditMode();
            pageIndex = 0;
        }
    }

    private void initBottomBar() {
        bottomBarItems = CollectionUtil.newArrayList();
        PhotoShareSelectListener shareItem = new PhotoShareSelectListener(this, R.drawable.btn_share_selector, R.string.umeng_share);
        PhotoDownloadSelectListener downloadItem = new PhotoDownloadSelectListener(this, R.drawable.btn_download_selector, R.string.download_to_phone);
        PhotoBatchDeleteListener deleteItem = new PhotoBatchDeleteListener(this, R.drawable.btn_delete_selector, R.string.delete);

        bottomBarItems.add(shareItem);
        bottomBarItems.add(downloadItem);
        bottomBarItems.add(deleteItem);
        for (EditCallback<TransferItem> item : bottomBarItems) {
            // Each button wraps its callback in an EditModeClickListener; the buttons are share,
            // download and delete, in that order.
            bottomBar.addButton(item.getTextResId(), item.getIconResId(), new EditModeClickListener(this, item));
        }
    }

    @Override
    public boolean onBackKey() {
        // Back first leaves edit mode if it is active and consumes the event; otherwise the base
        // class handles it.
        return handleBackInEditMode() || super.onBackKey();
    }

    private boolean handleBackInEditMode() {
        if (editMode) {
            exitEditMode();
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
                boolean isAllSelected = selectedPositions.size() == photos.size();
                // Toggles select-all over photos: with 4 photos all selected it clears them;
                // otherwise it adds 0 to 3, and the set drops repeated indexes.
                if (isAllSelected) {
                    selectedPositions.clear();
                } else {
                    for (int i = 0; i < photos.size(); i++) {
                        selectedPositions.add(i);
                    }
                }
                updateSelectionUi();
                break;
            case R.id.iv_select_item:
                // When not editing, the select icon calls openFileSelect, which enters edit mode
                // with nothing selected.
                if (!editMode) {
                    openFileSelect();
                }
                break;
            default:
                break;
        }
    }

    String formatDate(long milliSeconds) {
        // yyyyMMdd gives an eight-digit day key whose string order matches date order, which
        // buildRows relies on when it compares keys with compareTo; a new formatter in the default
        // time zone is made on each call.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(milliSeconds);
        return format.format(date);
    }

    final void loadPhotos() {
        // The query starts at offset pageIndex * 50, for example 50 for pageIndex 1.
        DevObtainFileListRequest request = new DevObtainFileListRequest(device, new FileListResultListener(this), 0);
        // 821L: 图片类型的文件类型掩码
        request.setQuery(1, pageIndex * pageSize, pageSize, 821L, 0, true, 0);
        RequestManager.getInstance().getRequestQueue().add(request);

        // The loading dialog appears only when no rows exist yet and no pull refresh is running.
        if (!listView.isRefreshing() && rows.size() == 0) {
            activity.showLoading(getString(R.string.cloud_obtaining_data), true);
        }
    }

    void setPhotos(List<XLFileBase> files) {
        // Copies the list into an array for buildRows; null is passed on and clears both lists.
        if (files != null) {
            XLFileBase[] fileArray = new XLFileBase[files.size()];
            for (int i = 0; i < files.size(); i++) {
                fileArray[i] = files.get(i);
            }
            buildRows(fileArray);
        } else {
            buildRows((XLFileBase[]) null);
        }
    }

    void buildRows(final XLFileBase[] dataArray) {
        // Both lists are cleared first, so a null or empty array leaves nothing, not even the
        // first header.
        photos.clear();
        rows.clear();

        if (dataArray == null || dataArray.length <= 0) {
            return;
        }

        // lineSize is the row number that the next photo goes into; row 0 is the header for today
        // added below.
        int lineSize = 1;
        int index = 0;//图片的索引
        String currSaveDate = formatDate(System.currentTimeMillis());//当前日期
        int column = 0;
        // 当前日期分组标题所在的行
        int dateLine = 0;
        // The first group is headed by today's date with type 0, even when no photo falls on
        // today; later headers use type 1 and photo rows type 2.
        rows.add(new DirEntry(0, currSaveDate, 0, 0));

        for (int i = 0; i < dataArray.length; i++) {
            XLFileBase file = dataArray[i];
            // A non-image does not use up an index or a column.
            if (!(file instanceof ImageFile)) {
                //照片库中只需要处理图片
                continue;
            }
            ImageFile imageItem = (ImageFile) file;

            //新的图片的保存日期（年月日）和当前日期进行比较
            String fileSaveDate = formatDate(imageItem.getAttributes() * 1000L);//新的日期
            // getAttributes() is multiplied by 1000 to give milliseconds, so it is read as
            // seconds; only an earlier day starts a new group, while the same or a later day joins
            // the current one.
            int compareResult = fileSaveDate.compareTo(currSaveDate);//比较当前日期和新图片的日期
            if (compareResult < 0) {
                //new photo's date is earlier than the current
                if (column != 0) {
                    lineSize += 1;
                }
                // The header records its date, its own row number and the index of the first photo
                // under it; dateLine keeps that row for the photos that follow.
                rows.add(new DirEntry(1, fileSaveDate, lineSize, index));
                dateLine = lineSize;
                lineSize += 1;
                column = 0;
                currSaveDate = fileSaveDate;
            }
            // Each photo stores its flat index, its row, its column, its header row and its
            // group's date.
            TransferItem photo = new TransferItem(imageItem, index, lineSize, column, dateLine, currSaveDate);
            photos.add(photo);
            // Column 0 opens a new row entry that carries its group's header row and the index of
            // its first photo.
            if (column == 0) {
                DirEntry line = new DirEntry(2, currSaveDate, dateLine, index);
                rows.add(line);
            }
            // The last entry is always the row being filled, because a new header resets column to
            // 0, so a row entry is added right after it.
            DirEntry curline = rows.get(rows.size() - 1);
            switch (column) {
                case 0:
                    curline.setFirstItem(photo);
                    break;
                case 1:
                    curline.setSecondItem(photo);
                    break;
                case 2:
                    curline.setThirdItem(photo);
                    break;
                case 3:
                    curline.setFourthItem(photo);
                    break;
            }
            index++;
            column++;
            // After four columns the next photo moves to a new row. With today's header at row 0,
            // five photos from today fill row 1 with indexes 0 to 3 and row 2 with index 4; a
            // sixth photo from an earlier day closes row 2, puts its header at row 3 and itself at
            // row 4 column 0, which gives 5 entries in rows.
            if (column > 3) {
                lineSize++;
                column = 0;
            }
        }

        XLLog.d(TAG, "mAllFilesSize:" + photos.size() + "\nmLinesSize:" + rows.size());
    }

    void openFileSelect() {
        // -1 enters edit mode with nothing preselected.
        enterEditMode(-1);
    }

    /**
     * @param position adapter中item的位置
     */
    final void enterEditMode(int position) {
        // The position is added as given, so callers must pass an index into photos.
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

    final void exitEditMode() {
        editMode = false;
        selectedPositions.clear();
        // Clearing the selection before updateSelectionUi resets the title count to zero.
        updateSelectionUi();
        bottomBar.setVisibility(View.GONE);
        // 恢复viewpager左右滑动
        xzbActivity.setBottomBarVisible(true);
    }

    final void updateSelectionUi() {
        if (pageOwner == null) {
            return;
        }
        // Without pageOwner nothing is refreshed, not even the adapter.
        adapter.notifyDataSetChanged();

        selectedPhotos.clear();
        for (int pos : selectedPositions) {
            // Each position must be a current index into photos, or get throws
            // IndexOutOfBoundsException.
            TransferItem item = photos.get(pos);
            selectedPhotos.add(item);
        }

        // When there are no photos and nothing is selected, 0 == 0 counts as all selected.
        boolean isAllSelected = selectedPositions.size() == photos.size();

        // The title shows the selected count and the total number of photos, not of rows.
        pageOwner.setTitle(String.format(getString(R.string.cloud_selected_count), selectedPositions.size(), photos.size()));
        pageOwner.setSelectLabel(isAllSelected ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select));

        // The bar's buttons are enabled only while at least one photo is selected.
        if (selectedPhotos.size() == 0) {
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

    private void initListView() {
        // The labels are set while the mode is BOTH; the mode ends as DISABLED, so pulling stays
        // off unless something sets another mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ILoadingLayout headerLabel = listView.getLoadingLayoutProxy(true, false);
        headerLabel.setPullLabel(this.getString(R.string.down_pull_refresh));
        headerLabel.setRefreshingLabel(this.getString(R.string.refreshing));
        headerLabel.setReleaseLabel(this.getString(R.string.release_refresh));

        ILoadingLayout footerLabel = listView.getLoadingLayoutProxy(false, true);
        footerLabel.setPullLabel(this.getString(R.string.up_pull_load));
        footerLabel.setRefreshingLabel(this.getString(R.string.loading));
        footerLabel.setReleaseLabel(this.getString(R.string.release_load_more));

        listView.setOnRefreshListener(new PullRefreshListener(this));

        // 添加空视图
        emptyView = EmptyViewFactory.createEmptyView(activity, 1, new FragmentClickListener(this));
        // The list shows this view whenever the adapter has no rows, and clicks on it go to
        // FragmentClickListener.
        listView.setEmptyView(emptyView);

        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initAdapter() {
        adapter = new PhotoListAdapter(this);
        listView.setAdapter(adapter);
    }

    final void launchFileSelect() {
        // Without a device nothing opens.
        if (device != null) {
            Intent intent = new Intent(activity, FileSelectActivity.class);
            // The picker gets file type 1 and, as upload target, the photo download directory for
            // the device's hardware version.
            intent.putExtra("select_file_type", 1);
            intent.putExtra("upload_to_path", RemoteFilePathUtil.getDownloadDir(device.getHardwareVersion(), "photo"));
            startActivity(intent);
        }
    }

    final void openPreview(int position) {
        // The file list follows the order of photos, so position, an index into photos, picks the
        // photo the preview starts on; a position out of range throws.
        List<XLFileBase> files = new LinkedList<>();
        for (TransferItem item : photos) {
            files.add(item.getFile());
        }
        RemoteFilePreviewUtil.openFiles(activity, files.get(position), files);
    }

    @Override
    public void onCountChanged(int value) {
        // Only value 5 reloads from the first page; any other value is ignored.
        if (value == 5) {
            pageIndex = 0;
            loadPhotos();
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
        openFileSelect();
    }

    @Override
    public void onDataChanged() {
        // Any data change reloads from the first page.
        pageIndex = 0;
        loadPhotos();
    }
}

/*
 * Browses a remote device's storage as a pull-to-refresh list, one directory level at a time, and
 * offers per-item menus and a multi-select mode for share, save-to-phone and delete. Navigation
 * state is the pair currentPath and folderLevel. Taps and the back key change them and call
 * reloadCurrent, which shows the buffered partition list at level 0 or a directory's buffered
 * list, then queries the device for that directory. refreshView runs after every change: it
 * re-derives the level from the path, chooses the empty view, rebuilds selectedFiles from
 * selectedPositions and updates titles and both bottom bars. In folders, a type-0 upload row heads
 * the list; enterSelectMode strips it and exitSelectMode puts it back at index 0, so selected
 * positions always index the list without it.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.library.pulltorefresh.LoadingLayoutProxy;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.DeleteConfirmDialog;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.cloud.a.RenameFileDialog;
import com.cyvolio.timealbum.cloud.disk.util.AlbumFileItem;
import com.cyvolio.timealbum.cloud.disk.util.CloudDiskChecker;
import com.cyvolio.timealbum.cloud.disk.util.DirThumbnailLoader;
import com.cyvolio.timealbum.cloud.disk.util.RemoteDirBuffer;
import com.cyvolio.timealbum.cloud.selectfile.FileSelectActivity;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFileComparator;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.DownloadTaskInfo;
import com.cyvolio.timealbum.cloud.transmit.xldownload.XLDownloadManager;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePreviewUtil;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryDirRequest;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.LocalVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.CollectionUtil;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.BottomBar;
import com.cyvolio.timealbum.tools.EditModeUtil.new_impl.EditCallback;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.dialog.FileEditDialog;
import com.cyvolio.timealbum.ui.share.ShareHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class DiskDirFragment extends DiskBaseFragment {
    /**
     * JSON keys read by openReceivePath. A non-empty file path takes precedence over the directory
     * path.
     */
    public static final String KEY_RECEIVE_DIR_PATH = "receive_dir_path";
    public static final String KEY_RECEIVE_FILE_PATH = "receive_file_path";
    PullToRefreshListView refreshListView;
    private ListView listView;
    List<RemoteFile> fileList;
    private FileListAdapter adapter;
    private NewFolderDialog newFolderDialog;
    private BottomBar bottomBar;
    String currentPath;// 当前的目录
    /**
     * refreshView overwrites this with calculateFolderLevel whenever the two disagree, so the path
     * is the real source of truth once the device is known.
     */
    int folderLevel;// 目录层级
    /**
     * Set by openReceivePath and consumed once by scrollToPendingSelection, which clears it
     * whether or not a match was found. Going back to the root also clears it.
     */
    private String pendingSelectName;
    RemoteFileComparator fileComparator;
    boolean selectMode;
    /**
     * Indexes into fileList as it stands in select mode, after enterSelectMode has removed the
     * upload row. Every index must stay below fileList.size(), or the rebuild in refreshView
     * fails.
     */
    Set<Integer> selectedPositions;
    /**
     * Derived data only: refreshView clears it and refills it from selectedPositions on every
     * call.
     */
    List<RemoteFile> selectedFiles;
    FileEditDialog fullMenuDialog;
    FileEditDialog simpleMenuDialog;
    /**
     * Records whether each cached menu dialog was built with the folder labels. A change of entry
     * kind forces a rebuild.
     */
    private boolean fullMenuForDir;
    private boolean simpleMenuForDir;
    /**
     * Menu label sets: file menus add a share entry in front, and full menus add save-to-phone.
     * For example, MENU_DIR_SIMPLE is the smallest set, with delete and rename only.
     */
    static final String[] MENU_FILE_FULL = new String[]{"分享", "保存到手机", "删除", "重命名"};
    static final String[] MENU_FILE_SIMPLE = new String[]{"分享", "删除", "重命名"};
    static final String[] MENU_DIR_FULL = new String[]{"保存到手机", "删除", "重命名"};
    static final String[] MENU_DIR_SIMPLE = new String[]{"删除", "重命名"};
    XLDevice device;
    private View listFrame;
    private View errorView;
    private TextView errorTipText;
    private TextView errorActionText;
    private ImageView errorIcon;
    private View emptyView;
    private TextView emptyActionText;
    DeleteConfirmDialog deleteConfirmDialog;
    /**
     * Built once in showDeleteDialog. Its tip text and confirm listener are replaced on each use,
     * so it always acts on the last file passed in.
     */
    DeleteConfirmDialog itemDeleteDialog;
    private RenameFileDialog renameDialog;
    ShareHelper shareHelper = new ShareHelper();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share helper so that share flows which launched another
        // activity get their answer.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter reads the fileList field on each call. loadRootList and loadDirectory later
        // replace this list with buffered ones, and the adapter follows because it never holds its
        // own reference.
        fileComparator = new RemoteFileComparator();
        fileList = new LinkedList();
        selectedPositions = new HashSet();
        selectedFiles = new LinkedList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud_tab_disk, container, false);
        bottomBar = (BottomBar) root.findViewById(R.id.bb_mydisk);
        refreshListView = (PullToRefreshListView) root.findViewById(R.id.ptrlv_files_list);
        // The inner ListView. The long-click listener is set on it directly, while item clicks go
        // through the pull-to-refresh wrapper.
        listView = refreshListView.getRefreshableView();
        listFrame = root.findViewById(R.id.ll_frame_listview);
        errorView = root.findViewById(R.id.ll_error_info);
        errorTipText = (TextView) root.findViewById(R.id.tv_error_tip);
        errorActionText = (TextView) root.findViewById(R.id.tv_error_action);
        errorIcon = (ImageView) root.findViewById(R.id.iv_error_icon);
        emptyView = root.findViewById(R.id.ll_empty_view);
        emptyActionText = (TextView) root.findViewById(R.id.tv_empty_action);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: the adapter, bottom-bar buttons and refresh listener must exist before
        // loadData, because loading ends in refreshView, which calls adapter.notifyDataSetChanged
        // and sets bottomBar item states.
        initListView();
        setupBottomBar();
        initPullToRefresh();
        loadData();
    }

    @Override
    protected void onDeviceReady() {
        // A newly ready device always restarts at the root list and leaves select mode. If the
        // cloud disk check fails, only a toast is shown and the old list stays.
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (CloudDiskChecker.isCloudDiskAvailable()) {
            currentPath = null;
            folderLevel = 0;
            exitSelectMode();
            loadRootList();
        } else {
            ToastUtil.getInstance().show2(getString(R.string.cloud_tip_disk_not_connect));
        }
    }

    @Override
    protected void showStatusView(int status, int resId, String tip, String actionText,
            android.view.View.OnClickListener actionListener, String actionText2, android.view.View.OnClickListener actionListener2) {
        // Status 0 shows the list frame. Every other status hides the list and fills the error
        // panel.
        if (status == 0) {
            listFrame.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
            return;
        }
        listFrame.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        errorTipText.setText(tip);
        if (TextUtils.isEmpty(actionText)) {
            // INVISIBLE, not GONE, keeps the action's space in the layout.
            errorActionText.setVisibility(View.INVISIBLE);
        } else {
            errorActionText.setVisibility(View.VISIBLE);
            errorActionText.setText(actionText);
            errorActionText.setOnClickListener(actionListener);
        }
        // The second action view is looked up on each call, not cached like the first. It is
        // hidden with INVISIBLE when it has no text, matching the first action.
        TextView secondActionText = (TextView) errorView.findViewById(R.id.tv_error_action_2);
        if (TextUtils.isEmpty(actionText2)) {
            secondActionText.setVisibility(View.INVISIBLE);
        } else {
            secondActionText.setVisibility(View.VISIBLE);
            secondActionText.setText(actionText2);
            secondActionText.setOnClickListener(actionListener2);
        }
        // Only a positive resource id shows an icon; 0 or a negative id removes the icon from the
        // layout.
        if (resId > 0) {
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setImageResource(resId);
        } else {
            errorIcon.setVisibility(View.GONE);
        }
        // Showing any error also drops navigation back to the root and leaves select mode, so the
        // next successful load starts from the partition list.
        currentPath = null;
        folderLevel = 0;
        exitSelectMode();
    }

    private void initPullToRefresh() {
        LoadingLayoutProxy startLabel = refreshListView.getLoadingLayoutProxy(true, false);
        startLabel.setPullLabel(getString(R.string.down_pull_refresh)); // 刚下拉时，显示的提示
        startLabel.setRefreshingLabel(getString(R.string.refreshing));// 刷新时
        startLabel.setReleaseLabel(getString(R.string.release_refresh));// 下来达到一定距离时，显示的提示
        refreshListView.setOnRefreshListener(new DirRefreshListener(this));
        // The empty view's action opens the upload flow. refreshView decides whether that action
        // is visible.
        emptyActionText.setOnClickListener(new DiskDirUploadClickListener(this));
        refreshListView.setEmptyView(emptyView);
    }

    private void initListView() {
        adapter = new FileListAdapter();
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    void openItem(int position) {
        RemoteFile item = fileList.get(position);
        // Types 11 and 12 are navigable. Entering one stores its full path as currentPath, raises
        // the level by one and loads it through reloadCurrent, so opening a folder at level 1
        // lands at level 2.
        if (item.getType() == 12 || item.getType() == 11) {
            currentPath = item.getPath();
            folderLevel += 1;
            reloadCurrent();
        } else if (item.getType() == 13) {
            // For type 13 entries, the kind derived from the file name picks the preview route.
            // Unmatched kinds fall to openCloudFile.
            int nType = FileTypeUtil.getFileType(item.getName());
            AlbumFileItem fileItem = new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), item.getPath(), item.getSize());
            switch (nType) {
                case 2:
                    RemoteFilePreviewUtil.openVideoFile(activity, fileItem);
                    break;
                case 4:
                    RemoteFilePreviewUtil.openRemoteFile(activity, fileItem);
                    break;
                case 5:
                    // This type opens with the images of the current listing passed as the browsable
                    // set, starting at the tapped item.
                    List<XLFileBase> list = new ArrayList<XLFileBase>();
                    for (RemoteFile f : fileList) {
                        if (f.getType() == 13 && FileTypeUtil.getFileType(f.getName()) == FileTypeUtil.TYPE_PICTURE) {
                            list.add(new AlbumFileItem(XZBDeviceManager.getInstance().getCurrentDevice(), f.getPath(), f.getSize()));
                        }
                    }
                    RemoteFilePreviewUtil.openFiles(activity, fileItem, list);
                    break;
                default:
                    RemoteFilePreviewUtil.openCloudFile(activity, fileItem);
                    break;
            }
        } else if (item.getType() == 0) {
            startUploadSelect();
        }
    }

    final void startUploadSelect() {
        Intent intent = new Intent(activity, FileSelectActivity.class);
        // The picker gets the target path and the title currently shown, so uploads land in the
        // directory the user is looking at.
        intent.putExtra("select_file_type", 3);
        intent.putExtra("upload_to_path", currentPath);
        intent.putExtra("upload_to_path_name", getCurrentTitle());
        startActivity(intent);
    }

    private void setupBottomBar() {
        // Buttons are added in list order, so share is index 0, save index 1 and delete index 2.
        // refreshView relies on this when it disables index 0 for selections that contain a
        // folder.
        List actions = CollectionUtil.newArrayList();
        ShareSelectionCallback share = new ShareSelectionCallback(this, R.drawable.btn_share_selector, R.string.umeng_share);
        SaveSelectionCallback download = new SaveSelectionCallback(this, R.drawable.btn_download_selector, R.string.download_to_phone);
        DeleteSelectionCallback delete = new DeleteSelectionCallback(this, R.drawable.btn_delete_selector, R.string.delete);
        actions.add(share);
        actions.add(download);
        actions.add(delete);
        // The raw list is cast to EditCallback. Each callback supplies its own text, icon and
        // click handler.
        for (EditCallback operation : (List<EditCallback>) actions) {
            bottomBar.addButton(operation.getTextResId(), operation.getIconResId(), new EditActionClickListener(this, operation));
        }
    }

    // 当前的标题
    private String getCurrentTitle() {
        // 分区下的为完整的名字，深一层的直接取分区名
        String title = RemoteFilePathUtil.getInstance().getDirLabel(currentPath);
        // Level 0 always shows the root menu label. At level 1 the label is replaced by a device
        // serial number only when the current device id equals a detail's xzbId and currentPath
        // equals that detail's deviceId. Otherwise the label from getDirLabel stays.
        if (folderLevel < 1) {
            title = getString(R.string.cloud_root_menu);
        } else if (folderLevel == 1) {
            try {
                List<XLDevice> deviceList = XZBDeviceManager.getInstance().getDeviceList();
                for (XLDevice dev : deviceList) {
                    if (dev instanceof XZBDeviceDetail) {
                        XZBDeviceDetail detail = (XZBDeviceDetail) dev;
                        if (XZBDeviceManager.getInstance().getCurrentDeviceId().equals(detail.getXzbId()) && currentPath.equals(detail.getDeviceId())) {
                            title = detail.getSerialNumber();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return title;
    }

    private void updateBottomBar() {
        // Select mode wins over the folder level when choosing the bottom mode. The back button
        // shows only below the root.
        if (selectMode) {
            pageOwner.setBottomMode(2, false);
        } else if (folderLevel > 0) {
            pageOwner.setBottomMode(1, true);
        } else {
            pageOwner.setBottomMode(0, true);
        }
        if (folderLevel < 1) {
            pageOwner.setBackVisible(false);
        } else {
            pageOwner.setBackVisible(true);
        }
    }

    final void refreshView() {
        // Nothing can be drawn before a page owner is attached, so early calls return without
        // touching state.
        if (pageOwner == null) {
            return;
        }
        XLLog.d(TAG, "目录层级为:" + this.folderLevel + ";当前目录为:" + this.currentPath);
        try {
            // For example, a stored level of 3 with a path that computes to 2 is logged and
            // replaced by 2. If the computation throws, the stored level is kept.
            int newLevel = calculateFolderLevel();
            if (this.folderLevel != newLevel) {
                XLLog.warn(TAG, "目录层级结构异常~~~当前记录的层级为:" + this.folderLevel + ";计算出的层级为:" + newLevel);
                this.folderLevel = newLevel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A list holding only the upload row counts as empty, so the empty view with its upload
        // action appears instead of a lone upload row.
        if (fileList.size() == 1 && fileList.get(0).getType() == 0) {
            fileList.clear();
        }
        if (fileList.size() == 0) {
            refreshListView.setEmptyView(emptyView);
            // The empty view's upload action is hidden at the root and inside any path ending in
            // ".private", matching the hidden upload row the adapter produces there.
            boolean isPrivate = (!TextUtils.isEmpty(this.currentPath) && this.currentPath.endsWith(".private"));
            if (this.folderLevel == 0 || isPrivate) {
                emptyActionText.setVisibility(View.GONE);
            } else {
                emptyActionText.setVisibility(View.VISIBLE);
            }
        } else {
            refreshListView.onRefreshComplete();
        }
        adapter.notifyDataSetChanged();
        // Positions are translated into file objects after the data change, so the bottom-bar
        // actions read selectedFiles rather than indexes.
        selectedFiles.clear();
        for (Integer file : selectedPositions) {
            selectedFiles.add(fileList.get(file));
        }
        // All-selected is a plain size comparison. With 4 of 4 selected the right label offers
        // deselect-all; an empty list with nothing selected also counts as all selected.
        boolean isAllSelect = selectedPositions.size() == fileList.size();
        if (selectMode) {
            pageOwner.setTitle(String.format(getString(R.string.cloud_selected_count), new Object[]{Integer.valueOf(selectedPositions.size()), Integer.valueOf(fileList.size())}));
            pageOwner.setSelectLabel(isAllSelect ? getString(R.string.cloud_no_select) : getString(R.string.cloud_all_select));
        } else {
            pageOwner.setTitle(getCurrentTitle());
        }
        // Actions stay disabled with nothing selected or at the root. Otherwise all are enabled,
        // and then share alone is turned off if any type-12 folder is in the selection.
        if (selectedFiles.size() == 0 || folderLevel < 1) {
            bottomBar.setAllItemsEnabled(false);
        } else {
            bottomBar.setAllItemsEnabled(true);
            boolean hasDir = false;
            final List<RemoteFile> fileList2 = this.selectedFiles;
            for (RemoteFile file2 : fileList2) {
                // Only type 12 counts as a folder here; type-11 entries do not disable share.
                hasDir |= (file2.getType() == 12);
            }
            if (hasDir) { // 含有目录
                bottomBar.setItemEnabled(0, false);
            }
        }
        updateBottomBar();
    }

    void enterSelectMode(int position) {
        // Strips every leading upload row and shifts the tapped position to match. For example, a
        // long-press on row 3 with one upload row at index 0 becomes index 2. A press on the
        // upload row itself ends at -1, so nothing is preselected.
        while (folderLevel > 0 && fileList.size() > 0 && fileList.get(0).getType() == 0) {
            fileList.remove(0);
            position--;
        }
        selectMode = true;
        selectedPositions.clear();
        // Negative means no initial selection. startSelectMode passes -1 for this case.
        if (position >= 0) {
            selectedPositions.add(Integer.valueOf(position));
        }
        refreshView();
        bottomBar.setVisibility(View.VISIBLE);
        // The fragment's own action bar replaces the host's bottom bar while selecting;
        // exitSelectMode reverses both.
        xzbActivity.setBottomBarVisible(false);
    }

    private void startSelectMode() {
        enterSelectMode(-1);
    }

    final void exitSelectMode() {
        // Below the root, any leading upload rows are removed and one fresh RemoteFile is inserted
        // at index 0, so repeated exits never stack duplicates. At the root nothing is inserted.
        if (folderLevel > 0) {
            while (fileList.size() > 0 && fileList.get(0).getType() == 0) {
                fileList.remove(0);
            }
            fileList.add(0, new RemoteFile());
        }
        selectMode = false;
        selectedPositions.clear();
        refreshView();
        bottomBar.setVisibility(View.GONE);
        xzbActivity.setBottomBarVisible(true);
    }

    final void reloadCurrent() {
        // Any level below 1 resets to a clean root state, including a pending selection, and loads
        // the partition list.
        if (folderLevel < 1) {
            this.currentPath = null;
            this.folderLevel = 0;
            this.pendingSelectName = null;
            loadRootList();
            return;
        }
        loadDirectory(this.currentPath);
    }

    private void loadRootList() {
        XLLog.d(TAG, "getUSBInfo  当前选择的设备：" + this.device);
        // The buffer's list replaces fileList; a missing list is replaced by an empty one.
        fileList = RemoteDirBuffer.getDeviceFiles();
        // The delayed task is posted on every root load, 300 ms later, whether or not a buffered
        // list existed.
        refreshListView.postDelayed(new DiskDirRefreshTask(this), 300);
        if (fileList != null) {
            // The buffered list is sorted in place with the shared comparator before display.
            Collections.sort(fileList, fileComparator);
        } else {
            fileList = new LinkedList();
        }
        refreshView();
    }

    private void loadDirectory(String path) {
        currentPath = path;
        // A buffered list is shown at once, and the device is still queried so the view can be
        // refreshed. The loading dialog appears only when there is no buffered list and no
        // pull-to-refresh is already showing progress.
        List<RemoteFile> dirFiles = RemoteDirBuffer.getFileList(path);
        if (dirFiles != null) {
            fileList = dirFiles;
            refreshView();
            scrollToPendingSelection();
        }
        XLLog.d(TAG, "QueryDir  " + path + ";  当前选择的设备：" + this.device);
        if (this.device != null) {
            if (!refreshListView.isRefreshing() && dirFiles == null) {
                activity.showLoading(getString(R.string.cloud_querying_dir), false);
            }
            // The callback is given the requested path so the reply can be matched to the
            // directory it was asked for.
            QueryDirRequest request = new QueryDirRequest(device, path, 0, 0, new DirListCallback(this, path), 0);
            RequestManager.getInstance().getRequestQueue().add(request);
        }
    }

    final void scrollToPendingSelection() {
        // One attempt only: the name is cleared after the scan even when no entry matches, so
        // later reloads don't jump.
        if (!TextUtils.isEmpty(pendingSelectName)) {
            for (int i = 0; i < fileList.size(); i++) {
                if (this.pendingSelectName.equals(this.fileList.get(i).getName())) {
                    // the list starts with the upload entry, so shift by one
                    refreshListView.setSelection(i + 1);
                    break;
                }
            }
            this.pendingSelectName = null;
        }
    }

    private boolean isProtectedDir(String name) {
        // Only at level 1 are these exact, case-sensitive names treated as protected. The adapter
        // hides their popup menu; deeper levels never match.
        if (folderLevel == 1) {// 这个目录下的隐藏
            final String fileName = FileUtil.getFileName(name);
            if ("shared_x9".equals(fileName) || ".private".equals(fileName) || "TDDOWNLOAD".equals(fileName) || "SDBackup".equals(fileName)
                    || "xiazaibao".equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBackKey() {
        // Back is consumed by leaving select mode or going up one level; otherwise the base class
        // decides.
        return goBackOneLevel() || super.onBackKey();
    }

    private boolean goBackOneLevel() {
        if (selectMode) {
            exitSelectMode();
            return true;
        }
        if (folderLevel > 0) {
            try {
                // Cuts the last path segment. For example, "/mnt/sdb1/photos" at level 2 becomes
                // "/mnt/sdb1" at level 1. A null path or one without "/" throws before the level
                // changes; the exception is caught and false is returned.
                this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf("/"));
                this.folderLevel--;
                // When the level reaches 0, reloadCurrent ignores the trimmed path and loads the
                // root list instead.
                reloadCurrent();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_select_item:
                // Select mode can only be entered below the root; at the root a toast explains
                // why.
                if (selectMode) {
                    return;
                } else {
                    if (folderLevel > 0) {
                        startSelectMode();
                        return;
                    }
                    ToastUtil.getInstance().show2(getString(R.string.cloud_cannot_edit_in_root));
                    return;
                }
            case R.id.iv_new_folder:
                // New folders are refused at the root. The dialog is created once, and the target
                // path is set before every show.
                if (folderLevel > 0) {
                    if (newFolderDialog == null) {
                        newFolderDialog = new NewFolderDialog(activity, new NewFolderCallback(this));
                    }
                    newFolderDialog.showForPath(currentPath);
                    newFolderDialog.show();
                    return;
                }
                ToastUtil.getInstance().show2(getString(R.string.file_cannot_newfolder_in_root));
                return;
            case R.id.left_btn:
                goBackOneLevel();
                return;
            case R.id.right_btn:
                // The right button toggles between selecting every row and clearing the selection,
                // using the same size comparison as refreshView.
                boolean isAllSelect = selectedPositions.size() == fileList.size();
                if (isAllSelect) {
                    selectedPositions.clear();
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        selectedPositions.add(Integer.valueOf(i));
                    }
                }
                refreshView();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCountChanged(int count) {
        // Any count change reloads whatever is currently shown, the root list or the current
        // directory.
        reloadCurrent();
    }

    @Override
    public void onUploadTasksUpdated(List<UploadTaskInfo> tasks) {
    }

    @Override
    public void onDownloadTasksUpdated(Map<Long, DownloadTaskInfo> tasks) {
    }

    @Override
    public void openReceivePath(String extra) {
        try {
            JSONObject json = new JSONObject(extra);
            // optString returns an empty string for a missing key, which the TextUtils.isEmpty
            // checks then treat as absent.
            String dir = json.optString(KEY_RECEIVE_DIR_PATH);
            String file = json.optString(KEY_RECEIVE_FILE_PATH);
            if (!TextUtils.isEmpty(file)) {
                // For a file, its parent directory is opened and the file name is kept so
                // scrollToPendingSelection can bring it into view.
                currentPath = FileUtil.getParentPath(file);
                // The level must be set before reloadCurrent, which treats any level below 1 as
                // the root and would discard the path.
                folderLevel = calculateFolderLevel();
                pendingSelectName = FileUtil.getFileName(file);
                reloadCurrent();
            } else if (!TextUtils.isEmpty(dir)) {
                currentPath = dir;
                folderLevel = calculateFolderLevel();
                reloadCurrent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 without a device or path. With buffered partitions, level = segments(current) −
     * segments(first partition) + 1. For example, a 3-segment partition and a 4-segment current
     * path give level 2, and the partition itself gives 1. Without a buffer, fixed offsets are
     * used, 1 or 3 depending on isTypeThree.
     */
    private int calculateFolderLevel() {
        int level = 0;
        if (device != null && !TextUtils.isEmpty(this.currentPath)) {
            String currentDir = this.currentPath;
            List<RemoteFile> listP = RemoteDirBuffer.getDeviceFiles(device);
            if (listP != null && listP.size() > 0) {
                String partitionDir = listP.get(0).getPath();
                level = countPathSegments(currentDir) - countPathSegments(partitionDir) + 1;
                XLLog.d(TAG, "计算目录层级:" + level + "~~~当前目录:" + currentDir + ";第一个分区目录:" + partitionDir);
            } else {
                if (device.isTypeThree()) {
                    level = countPathSegments(currentDir) - 1;
                } else {
                    level = countPathSegments(currentDir) - 3;
                }
                String partitionDir = "不存在";
                XLLog.d(TAG, "计算目录层级:" + level + "~~~当前目录:" + currentDir + ";第一个分区目录:" + partitionDir);
            }
        }
        return level;
    }

    private int countPathSegments(String path) {
        // Counts the pieces of the normalized path split on "/". String.split drops trailing empty
        // strings, so a trailing slash adds nothing, while a leading slash adds one empty piece;
        // both paths in a subtraction are affected alike.
        return TextUtils.isEmpty(path) ? 0 : FileUtil.normalizeSlashes(path).split("/").length;
    }

    public String getCurrentPath() {
        return this.currentPath;
    }

    /**
     * Renders fileList rows and hosts the per-item menu, rename, delete and save actions. The
     * listeners it creates call back into these methods.
     */
    class FileListAdapter extends BaseAdapter {

        private class ViewHolder {
            ImageView icon;
            LinearLayout infoLayout;
            TextView nameText;
            TextView dateText;
            ImageView popupMenuButton;
            CheckBox checkBox;
        }

        final DiskDirFragment fragment = DiskDirFragment.this;

        private FileListAdapter() {
        }

        @Override
        public int getCount() {
            // Guards against a null fileList.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift whenever the upload row is removed or
            // inserted.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileListAdapter.ViewHolder viewHolder;
            // Row views are recycled, so every branch below must set each child's visibility and
            // content, or stale values from another row show through.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_cloud_tab_file_info, null);
                viewHolder = new FileListAdapter.ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
                viewHolder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_file_infos);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_file_name);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_file_date);
                viewHolder.popupMenuButton = (ImageView) convertView.findViewById(R.id.iv_popup_menu);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_file);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FileListAdapter.ViewHolder) convertView.getTag();
            }
            final RemoteFile remoteFile = fileList.get(position);
            // The upload row uses its own text colour. All others are reset to black, since
            // recycled views may carry the upload colour.
            if (remoteFile.getType() == 0) {
                viewHolder.nameText.setTextColor(getResources().getColor(R.color.text_look_over_color));
            } else {
                viewHolder.nameText.setTextColor(getResources().getColor(R.color.color_black));
            }
            switch (remoteFile.getType()) {
                // The upload row shows a fixed icon and label and hides the date, menu button and
                // checkbox.
                case 0:
                    DirThumbnailLoader.showResourceImage(R.drawable.icon_cloud_upload_doc, viewHolder.icon);
                    viewHolder.nameText.setText(getString(R.string.upload_file_to_dir));
                    viewHolder.dateText.setVisibility(View.GONE);
                    viewHolder.popupMenuButton.setVisibility(View.GONE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    break;
                case 11:
                    DirThumbnailLoader.showResourceImage(R.drawable.query_dir_disk, viewHolder.icon);
                    bindItemInfo(position, viewHolder, remoteFile);
                    break;
                case 12:
                    DirThumbnailLoader.showResourceImage(R.drawable.query_dir_folder, viewHolder.icon);
                    bindItemInfo(position, viewHolder, remoteFile);
                    break;
                case 13:
                    // Pictures and videos get a thumbnail path built through a temporary file
                    // object with the entry's path. Other files get a static icon chosen from the
                    // name.
                    if (FileTypeUtil.getFileType(remoteFile.getName()) == FileTypeUtil.TYPE_PICTURE) {
                        IndexedImageFile imageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                        imageFile.setMediaId(remoteFile.getSize());
                        imageFile.setPath(remoteFile.getPath());
                        DirThumbnailLoader.loadDirThumbnail(imageFile.getPathByType(2), viewHolder.icon, 0);
                    } else if (FileTypeUtil.getFileType(remoteFile.getName()) == FileTypeUtil.TYPE_VIDEO) {
                        LocalVideoFile fp = new LocalVideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), position);
                        fp.setMediaId(remoteFile.getSize());
                        fp.setPath(remoteFile.getPath());
                        fp.setThumbFlags(true, true);
                        DirThumbnailLoader.loadDirThumbnail(fp.getPathByType(2), viewHolder.icon, 1);
                    } else {
                        DirThumbnailLoader.showResourceImage(FileTypeUtil.getFileIcon(remoteFile.getName()), viewHolder.icon);
                    }
                    bindItemInfo(position, viewHolder, remoteFile);
                    break;
                default:
                    break;
            }
            // Inside a ".private" directory the upload row is collapsed to 1 px height and hidden.
            // Every other row is restored to full width and wrap-content height, because a
            // recycled row may have been collapsed.
            if (!TextUtils.isEmpty(currentPath) && currentPath.endsWith(".private") && remoteFile.getType() == 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
                convertView.setVisibility(View.GONE);
            } else {
                convertView.setVisibility(View.VISIBLE);
                convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            }
            return convertView;
        }

        private void bindItemInfo(final int position, final ViewHolder viewHolder, RemoteFile remoteFile) {
            viewHolder.nameText.setText(remoteFile.getName());
            viewHolder.dateText.setVisibility(View.VISIBLE);
            // Type-11 rows show used over total size instead of a date. Other rows format getDate
            // as epoch milliseconds, for example "2020/01/31 14:05".
            if (remoteFile.getType() == 11) {
                String usedSize = StorageUtil.formatFileSize(remoteFile.getSize(), 2);
                String totalSize = StorageUtil.formatFileSize(remoteFile.getTotalSize(), 2);
                viewHolder.dateText.setText(usedSize + "/" + totalSize);
            } else {
                String str = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(remoteFile.getDate()));
                viewHolder.dateText.setText(str);

            }
            // In select mode the checkbox mirrors selectedPositions and the method returns early,
            // so no menu listener is attached.
            if (selectMode) {
                viewHolder.popupMenuButton.setVisibility(View.GONE);
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.checkBox.setChecked(selectedPositions.contains(Integer.valueOf(position)));
                return;
            }
            // The popup menu is hidden for type-11 entries and for the protected names at level 1.
            if (remoteFile.getType() != 11 && !isProtectedDir(remoteFile.getPath())) {
                viewHolder.popupMenuButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.popupMenuButton.setVisibility(View.GONE);
            }
            viewHolder.checkBox.setVisibility(View.GONE);
            // A new listener is attached per bind, so a recycled row's button always refers to the
            // file now shown.
            viewHolder.popupMenuButton.setOnClickListener(new DiskDirItemClickListener(this, remoteFile));
        }

        final void showSimpleMenu(RemoteFile remoteFile) {
            // The dialog is built per entry kind (folder or file) and reused. The title and callback
            // are set on every call so that they act on the file passed in.
            if (simpleMenuDialog == null || simpleMenuForDir != (remoteFile.getType() == 12)) {
                simpleMenuForDir = remoteFile.getType() == 12;
                simpleMenuDialog = new FileEditDialog(activity, Arrays.asList(remoteFile.getType() == 12 ? MENU_DIR_SIMPLE : MENU_FILE_SIMPLE), getString(R.string.operate_menu));
            }
            String str = remoteFile.getType() == 12 ? getString(R.string.cloud_menu_title_dir) : getString(R.string.cloud_menu_title_file);
            simpleMenuDialog.setTitleText(String.format(str, new Object[]{remoteFile.getName()}));
            simpleMenuDialog.setItemCallback(new DiskDirShareMenuListener(this, remoteFile));
            simpleMenuDialog.show();
        }

        final void showFullMenu(RemoteFile remoteFile) {
            // Built per entry kind (folder or file) and reused. The title and callback are set on
            // every call for the current file.
            if (fullMenuDialog == null || fullMenuForDir != (remoteFile.getType() == 12)) {
                fullMenuForDir = remoteFile.getType() == 12;
                fullMenuDialog = new FileEditDialog(activity, Arrays.asList(remoteFile.getType() == 12 ? MENU_DIR_FULL : MENU_FILE_FULL), getString(R.string.operate_menu));
            }
            String str = remoteFile.getType() == 12 ? getString(R.string.cloud_menu_title_dir) : getString(R.string.cloud_menu_title_file);
            fullMenuDialog.setTitleText(String.format(str, new Object[]{remoteFile.getName()}));
            fullMenuDialog.setItemCallback(new DiskDirMoreMenuListener(this, remoteFile));
            fullMenuDialog.show();
        }

        final void showRenameDialog(RemoteFile remoteFile) {
            // The dialog is created once; a fresh file item with the fragment's device and the
            // entry's path and size is passed on each show.
            if (renameDialog == null) {
                renameDialog = new RenameFileDialog(activity, new DiskDirRenameCallback(this));
            }
            AlbumFileItem fileItem = new AlbumFileItem(device, remoteFile.getPath(), remoteFile.getSize());
            renameDialog.showForFile(fileItem);
            renameDialog.show();
        }

        final void showDeleteDialog(RemoteFile remoteFile) {
            // Only folders (12) and files (13) can be deleted here. Any other type, including 11,
            // gets a toast.
            if (remoteFile.getType() == 12 || remoteFile.getType() == 13) {
                if (itemDeleteDialog == null) {
                    itemDeleteDialog = new DeleteConfirmDialog(activity, 3);
                }
                if (remoteFile.getType() == 12) {
                    itemDeleteDialog.tipView.setText(String.format(getString(R.string.cloud_delete_dir_confirm), new Object[]{remoteFile.getName()}));
                } else {
                    itemDeleteDialog.tipView.setText(String.format(getString(R.string.cloud_delete_file_confirm), new Object[]{remoteFile.getName()}));
                }
                // The confirm listener is replaced on every show so the shared dialog deletes the
                // file passed in.
                itemDeleteDialog.confirmButton.setOnClickListener(new DiskDirDeleteClickListener(this, remoteFile));
                itemDeleteDialog.show();
                return;
            }
            ToastUtil.getInstance().show2(getString(R.string.cloud_cannot_delete_disk));
        }

        final void saveToPhone(RemoteFile remoteFile) {
            // Only type-13 files are queued as a single-item download. Folders and other types get
            // a toast saying saving is not supported.
            if (remoteFile.getType() == 13) {
                List<XLFileBase> oList = new ArrayList();
                oList.add(new AlbumFileItem(device, remoteFile.getPath(), remoteFile.getSize()));
                XLDownloadManager.getInstance().createDownloadTasks(oList);
                return;
            }
            ToastUtil.getInstance().show2(getString(R.string.cloud_select_not_support_save_dir));
        }
    }
}

/*
 * onCreate reads the launch extras and then opens either the start folder or the partition list.
 * navStack holds one MineDirInfo per opened folder, and dirNodes holds the rows shown, taken from
 * the partitions or from the top record's children. Loads and file operations go to
 * fileAttrHelper, which answers later through the FileManagerView callbacks below; each of those
 * callbacks closes the loading dialog it finds. Edit mode collects rows in selectedNodes. The
 * private/public flow passes its paths through pendingPaths, from setFileAttr to the count reply
 * and then to appendFiles.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.transmit.xldownload.util.FileSizeFormatter;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.helper.ObjectRegistry;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.mine.dir_manager.localsearch.LocalSearchActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The file manager: the box's partitions, then their folders. Files open, play or become download
 * tasks; in edit mode the selection can be cached to the phone, deleted, made private or public,
 * moved, shown in detail or added to quick access. Directory loads and file operations go through
 * a FileManagerPresenter, which answers through the FileManagerView methods.
 */
public class MineQueryDirActivity extends TABaseActivity implements View.OnClickListener, FileManagerView {
    /**
     * onActivityResult reloads for this request only when imageViewer was set and reports removed
     * files.
     */
    public static final int REQUEST_CODE_IMAGE = 100;
    /**
     * The folder is reloaded only when the move screen returns RESULT_OK.
     */
    public static final int REQUEST_CODE_MOVE = 101;

    public static final String EXTRA_START_PATH = "EXTRA_START_PATH";
    public static final String EXTRA_START_NAME = "EXTRA_START_NAME";
    public static final String EXTRA_LOCATION_NAME = "EXTRA_LOCATION_NAME";
    /**
     * This extra carries the int handle from ObjectRegistry, not the filter itself; onCreate reads
     * it with 0 as the default.
     */
    public static final String EXTRA_TREENODE_FILTER = "EXTRA_TREENODE_FILTER";
    public static final String EXTRA_PRIVATE = "EXTRA_PRIVATE";
    public static final String EXTRA_BT = "EXTRA_BT";

    /** The folders opened, the current one first. Empty while the partitions are shown. */
    LinkedList<MineDirInfo> navStack = new LinkedList<MineDirInfo>();
    DirChildrenAdapter dirAdapter;
    ListView dirListView;
    /**
     * The rows on screen. Every change is followed by notifyDataSetChanged.
     */
    List<DirTreeNode> dirNodes = new ArrayList<DirTreeNode>();
    /**
     * Cleared on entering and on leaving edit mode. showFirstFileInfo reads only its first entry.
     */
    List<DirTreeNode> selectedNodes = new ArrayList<DirTreeNode>();
    /** The paths a private/public change applies to, kept while their files are counted. */
    List<String> pendingPaths;
    /** 0 makes the selection private, 1 makes it public. */
    int operationMode = 0;
    boolean isBtMode;
    /**
     * When true, back stops at the start folder (stack size 1) and finishes instead of showing the
     * partitions.
     */
    boolean hasStartPath;
    FileManagerPresenter fileAttrHelper;
    TextView titleView;
    Button rightButton;
    HorizontalScrollView pathScrollView;
    TextView privateItemView;

    private Button leftButton;
    private LinearLayout pathContainer;
    private TextView emptyView;
    private View operationBar;
    private View dirMenu;
    private TextView quickAccessItemView;
    private View fileInfoView;
    private TextView fileInfoName;
    private TextView fileInfoSize;
    private TextView fileInfoPath;

    /**
     * Kept from the last showUsbInfo, so going back to the top shows them again without a new
     * request.
     */
    private List<DirTreeNode> partitions = new ArrayList<DirTreeNode>();
    private XLDirChildren.DirFilter nodeFilter;
    /**
     * Set back to null after its row is found, so the jump to it happens on the first listing
     * only.
     */
    private String startName;
    private String locationName;
    private boolean isPrivate;
    /**
     * Makes showTipLoading a no-op while a dialog is already up; dismissLoading2 clears it.
     */
    private boolean loading;
    /**
     * Kept so onActivityResult can ask which images were removed in the viewer.
     */
    private SelectableFileList imageViewer;

    public static void launch(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate, boolean isBTDir, XLDirChildren.DirFilter filter) {
        activity.startActivity(createIntent(activity, path, name, locationName, isPrivate, isBTDir, filter));
    }

    public static Intent newIntent(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate) {
        return createIntent(activity, path, name, locationName, isPrivate, false, null);
    }

    /**
     * Same as newIntent: not in BT mode and with no filter.
     */
    public static Intent createIntent(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate) {
        return createIntent(activity, path, name, locationName, isPrivate, false, null);
    }

    /**
     * An empty or null path opens the partition list. The filter travels as an ObjectRegistry
     * handle; the nodes it accepts are left out.
     */
    public static Intent createIntent(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate, boolean isBTDir, XLDirChildren.DirFilter filter) {
        Intent intent = new Intent(activity, MineQueryDirActivity.class);
        // null is stored as "", so onCreate's isEmpty check treats both the same and opens the
        // partition list.
        intent.putExtra(EXTRA_START_PATH, path == null ? "" : path);
        intent.putExtra(EXTRA_START_NAME, name);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_PRIVATE, isPrivate);
        intent.putExtra(EXTRA_BT, isBTDir);
        // Registered even when the filter is null; onCreate gets it back with retrieve.
        intent.putExtra(EXTRA_TREENODE_FILTER, ObjectRegistry.getInstance().register(filter));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_dir_mine);
        fileAttrHelper = new FileManagerPresenter(this);

        Intent intent = getIntent();
        String startPath = intent.getStringExtra(EXTRA_START_PATH);
        startName = intent.getStringExtra(EXTRA_START_NAME);
        locationName = intent.getStringExtra(EXTRA_LOCATION_NAME);
        isPrivate = intent.getBooleanExtra(EXTRA_PRIVATE, false);
        isBtMode = intent.getBooleanExtra(EXTRA_BT, false);
        // When the extra is missing, handle 0 is looked up.
        nodeFilter = (XLDirChildren.DirFilter) ObjectRegistry.getInstance().retrieve(intent.getIntExtra(EXTRA_TREENODE_FILTER, 0), true);
        // Decides both the first screen and how far back navigation goes.
        hasStartPath = !TextUtils.isEmpty(startPath);

        // Must run before the load below, since showTipLoading and openDirectory use dirListView.
        initViews();
        if (hasStartPath) {
            // push is true so the start folder becomes the bottom record of navStack.
            openDirectory(startPath, startName, true);
        } else {
            goToHome();
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.titleText);
        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_btn);
        rightButton.setOnClickListener(this);
        // Stays hidden until enterEditMode, where it becomes the select-all toggle.
        rightButton.setVisibility(View.GONE);
        findViewById(R.id.tv_local_search).setOnClickListener(this);

        pathScrollView = (HorizontalScrollView) findViewById(R.id.curPath_scrollview);
        pathContainer = (LinearLayout) findViewById(R.id.cur_path_container);
        emptyView = (TextView) findViewById(R.id.ll_empty_folder);

        dirListView = (ListView) findViewById(R.id.lv_dir_children);
        dirAdapter = new DirChildrenAdapter(this, dirListView, dirNodes, selectedNodes);
        dirListView.setAdapter(dirAdapter);
        dirListView.setOnItemClickListener(new QueryDirItemClickListener(this));
        dirListView.setOnItemLongClickListener(new QueryDirItemLongClickListener(this));

        operationBar = findViewById(R.id.layout_operation_bar);
        findViewById(R.id.btn_cache_to_phone).setOnClickListener(new OpenActionClickListener(this));
        findViewById(R.id.btn_delete_files).setOnClickListener(new LoginRequiredConfirmDeleteClickListener(this));
        privateItemView = (TextView) findViewById(R.id.btn_set_private);
        privateItemView.setOnClickListener(new LoginRequiredSetAttrClickListener(this));
        findViewById(R.id.btn_more_actions).setOnClickListener(new ToggleClickListener(this));

        dirMenu = findViewById(R.id.layout_dir_menu);
        findViewById(R.id.menu_file_detail).setOnClickListener(new DetailClickListener(this));
        findViewById(R.id.menu_move_to).setOnClickListener(new LoginRequiredMoveClickListener(this));
        quickAccessItemView = (TextView) findViewById(R.id.menu_quick_access);
        quickAccessItemView.setOnClickListener(new QuickAccessClickListener(this));

        fileInfoView = findViewById(R.id.layout_file_info);
        fileInfoView.setOnClickListener(new HideFileInfoClickListener(this));
        fileInfoName = (TextView) findViewById(R.id.tv_info_name);
        fileInfoSize = (TextView) findViewById(R.id.tv_info_size);
        fileInfoPath = (TextView) findViewById(R.id.tv_info_path);

        findViewById(R.id.tv_home).setOnClickListener(new QueryDirClickListener(this));
        // The operation bar, menu and info panel all start hidden; edit mode and the click
        // listeners show them.
        setOperationBarVisible(false);
        hideDirMenu();
        hideFileInfo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            onBackPressed();
        } else if (id == R.id.right_btn) {
            // In edit mode this button selects all rows or clears them.
            toggleSelectAll();
        } else if (id == R.id.tv_local_search) {
            LocalSearchActivity.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: file info, then edit mode, then one folder level,
        // and only then the screen.
        if (fileInfoView.getVisibility() == View.VISIBLE) {
            hideFileInfo();
        } else if (dirAdapter.isSelectMode()) {
            exitEditMode();
        } else if (navStack.size() > (hasStartPath ? 1 : 0)) {
            // push adds at the head, so poll removes the current folder.
            navStack.poll();
            if (navStack.isEmpty()) {
                showPartitions();
            } else {
                // Redrawn from the children cached in the record; no new request is sent.
                showRecord(navStack.peek());
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MOVE && resultCode == RESULT_OK) {
            reloadCurrent();
        } else if (requestCode == REQUEST_CODE_IMAGE && imageViewer != null) {
            // Images deleted in the viewer leave the list too.
            java.util.Set<XLFileBase> deleted = imageViewer.getRemovedFiles();
            if (deleted != null && !deleted.isEmpty()) {
                reloadCurrent();
            }
        }
    }

    // ---- navigation ----

    /**
     * The partitions of the box, from its USB info.
     */
    final void goToHome() {
        // Clearing the stack first makes isRootLevel true and makes showPartitions the screen the
        // reply lands on.
        navStack.clear();
        exitEditMode();
        showTipLoading(R.string.str_filemanager_loadingfiles_tips, true);
        // The cancel listener is set again for each load, since every request shows a new
        // cancelable dialog.
        setCancelListener(new QueryDirCancelListener(this));
        // The answer arrives in showUsbInfo, or in showMessage on failure.
        fileAttrHelper.refresh();
    }

    final boolean isRootLevel() {
        return navStack.isEmpty();
    }

    /**
     * Loads path; with push the folder becomes the current one on top of the stack, otherwise the
     * top record (already the path) is refreshed.
     */
    final void openDirectory(String path, String name, boolean push) {
        if (push) {
            MineDirInfo record = new MineDirInfo();
            record.setPath(path);
            record.setFileName(name);
            if (!navStack.isEmpty()) {
                // Stores the scroll position of the folder being left, so showRecord can restore
                // it when back returns to it.
                navStack.peek().setLevel(dirListView.getFirstVisiblePosition());
            }
            // The new record sits at the head, where peek and poll read it.
            navStack.push(record);
        }
        showTipLoading(R.string.str_filemanager_loadingfiles_tips, true);
        setCancelListener(new QueryDirCancelListener(this));
        // The answer arrives in showChildren, which drops it unless the path still matches the top
        // record.
        fileAttrHelper.loadDirectory(path, name);
    }

    private void reloadCurrent() {
        if (navStack.isEmpty()) {
            goToHome();
        } else {
            // Saves the scroll position first so the reload keeps the user's place.
            navStack.peek().setLevel(dirListView.getFirstVisiblePosition());
            // push is false: the top record is refilled, not stacked a second time.
            openDirectory(navStack.peek().getPath(), navStack.peek().getFileName(), false);
        }
    }

    private void showPartitions() {
        // Leaving edit mode first resets the title and the buttons before the partition rows
        // replace the list.
        exitEditMode();
        titleView.setText(R.string.mine_query_dir_title);
        refreshPathBar();
        dirNodes.clear();
        dirNodes.addAll(partitions);
        dirAdapter.notifyDataSetChanged();
        // The empty view follows the row count, so a box with no partitions shows it.
        emptyView.setVisibility(dirNodes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showRecord(MineDirInfo record) {
        exitEditMode();
        // When the record has no file name, its display name is used as the title.
        titleView.setText(TextUtils.isEmpty(record.getFileName()) ? record.getDisplayName() : record.getFileName());
        refreshPathBar();
        dirNodes.clear();
        dirNodes.addAll(record.getChildren());
        dirAdapter.notifyDataSetChanged();
        emptyView.setVisibility(dirNodes.isEmpty() ? View.VISIBLE : View.GONE);
        // Posted so the scroll runs after the list has taken the new rows.
        dirListView.post(new QueryDirScrollTask(this, record.getLevel()));
    }

    /**
     * The breadcrumb, from the outermost open folder to the current one.
     */
    private void refreshPathBar() {
        pathContainer.removeAllViews();
        // Walks from the last index to 0 because the current folder is at index 0. For stack [C,
        // B, A], the crumbs read A, B, C from left to right.
        for (int i = navStack.size() - 1; i >= 0; i--) {
            MineDirInfo record = navStack.get(i);
            TextView item = (TextView) LayoutInflater.from(this).inflate(R.layout.mine_download_cur_path_item, pathContainer, false);
            String name = TextUtils.isEmpty(record.getFileName()) ? record.getDisplayName() : record.getFileName();
            item.setText(name);
            // Each crumb's tag is a folder-type node whose label is that record's path, for
            // BreadcrumbClickListener to read.
            DirTreeNode node = new DirTreeNode(name, 1, 0);
            node.setLabel(record.getPath());
            item.setTag(node);
            item.setOnClickListener(new BreadcrumbClickListener(this));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = DimenUtil.dpToPx(5.0F);
            lp.rightMargin = DimenUtil.dpToPx(5.0F);
            pathContainer.addView(item, lp);
        }
        // Posted so it runs after the new crumbs are measured.
        pathScrollView.post(new ScrollToRightTask(this));
    }

    final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside dirNodes are ignored.
        if (position < 0 || position >= dirNodes.size()) {
            return;
        }
        if (dirAdapter.isSelectMode()) {
            // In edit mode a tap only toggles that row and updates the count in the title.
            dirAdapter.toggleSelection((DirChildrenAdapter.ViewHolder) view.getTag(), position);
            refreshSelectionTitle();
            return;
        }
        DirTreeNode node = dirNodes.get(position);
        // Type 1 marks a folder. Its label is the full path and its encoded name is the title.
        if (node.getType() == 1) {
            openDirectory(node.getLabel(), node.getEncodedName(), true);
            return;
        }
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Files need the connected device to build their URLs; without one only a toast is shown.
        if (device == null) {
            showToast(getString(R.string.no_connect_device));
            return;
        }
        // The type code from the file name picks the handler: 2 plays on the device, 5 opens the
        // image viewer, 6 goes to checkLoginAndCreateBtTask, and any other code opens or downloads
        // the file.
        switch (FileTypeUtil.getFileType(node.getEncodedName())) {
            case 2:
                VideoFile video = new VideoFile(device, position);
                video.setMediaId(node.getSize());
                video.setPath(node.getLabel());
                OperateResourceUtil.playVideoOnDevice(this, video.getDefaultUrl(0), OperateResourceUtil.OpenResourceType.file_manager);
                break;
            case 5:
                openImageViewer(device, position);
                break;
            case 6:
                OperateResourceUtil.checkLoginAndCreateBtTask(this, device.getFileUrl(node.getLabel()), node.getLabel(), 1, "文件管理");
                break;
            default:
                OperateResourceUtil.openResourceOrDownload(this, device.getFileUrl(node.getLabel()), FileUtil.getFileName(node.getLabel()), node.getSize());
                break;
        }
    }

    private void openImageViewer(XLDevice device, int position) {
        List<XLFileBase> images = new ArrayList<XLFileBase>();
        XLFileBase current = null;
        // Only non-folder rows of type 5 become viewer entries; index keeps each one's row in
        // dirNodes. For rows [folder, a.jpg, b.mp4, c.jpg] and position 3, the list is [a (index
        // 1), c (index 3)] and c is current.
        for (int i = 0; i < dirNodes.size(); i++) {
            DirTreeNode node = dirNodes.get(i);
            if (node.getType() != 1 && FileTypeUtil.getFileType(node.getEncodedName()) == 5) {
                IndexedImageFile image = new IndexedImageFile(device, -1L);
                image.setPath(node.getLabel());
                image.setMediaId(node.getSize());
                image.index = i;
                images.add(image);
                if (i == position) {
                    current = image;
                }
            }
        }
        // Stored in the field so onActivityResult can read the files removed in the viewer.
        imageViewer = new SelectableFileList(images);
        imageViewer.setCurrentFile(current);
        imageViewer.addListener(new ThumbnailRectProvider(this));
        OperateResourceUtil.openImageViewer(this, imageViewer, REQUEST_CODE_IMAGE);
    }

    // ---- edit mode ----

    final void enterEditMode() {
        // Clearing first keeps picks from an earlier edit session from carrying over.
        selectedNodes.clear();
        dirAdapter.setSelectMode(true);
        dirAdapter.notifyDataSetChanged();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("全选");
    }

    final void exitEditMode() {
        // Returns early when initViews has not yet created the adapter.
        if (dirAdapter == null) {
            return;
        }
        selectedNodes.clear();
        dirAdapter.setSelectMode(false);
        dirAdapter.notifyDataSetChanged();
        rightButton.setVisibility(View.GONE);
        setOperationBarVisible(false);
        hideDirMenu();
        // Puts back the title that the selection count replaced: the partition title at the top,
        // otherwise the current folder's name.
        if (navStack.isEmpty()) {
            titleView.setText(R.string.mine_query_dir_title);
        } else {
            MineDirInfo record = navStack.peek();
            titleView.setText(TextUtils.isEmpty(record.getFileName()) ? record.getDisplayName() : record.getFileName());
        }
    }

    private void toggleSelectAll() {
        // Compares counts. With 5 rows, 5 selected clears all; 3 selected selects all 5.
        if (selectedNodes.size() == dirNodes.size()) {
            selectedNodes.clear();
        } else {
            selectedNodes.clear();
            selectedNodes.addAll(dirNodes);
        }
        dirAdapter.notifyDataSetChanged();
        refreshSelectionTitle();
    }

    private void refreshSelectionTitle() {
        titleView.setText(String.format(getString(R.string.str_selected_file), selectedNodes.size()));
        // The button offers the opposite of the current state.
        rightButton.setText(selectedNodes.size() == dirNodes.size() ? "全不选" : "全选");
        // The quick access label depends on the selection, so it is refreshed here as well.
        refreshQuickAccessText();
    }

    final void setOperationBarVisible(boolean visible) {
        operationBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void showDirMenu() {
        refreshQuickAccessText();
        dirMenu.setVisibility(View.VISIBLE);
    }

    final void hideDirMenu() {
        dirMenu.setVisibility(View.GONE);
    }

    final boolean isDirMenuVisible() {
        return dirMenu.getVisibility() == View.VISIBLE;
    }

    final void showFirstFileInfo() {
        // Only the first selected entry is shown. A folder shows a fixed label in place of its
        // size.
        if (selectedNodes.isEmpty()) {
            return;
        }
        DirTreeNode node = selectedNodes.get(0);
        fileInfoName.setText(node.getEncodedName());
        fileInfoSize.setText(node.getType() == 1 ? "文件夹" : FileSizeFormatter.formatSize(node.getSize()));
        fileInfoPath.setText(node.getLabel());
        fileInfoView.setVisibility(View.VISIBLE);
    }

    final void hideFileInfo() {
        fileInfoView.setVisibility(View.GONE);
    }

    /**
     * Labels hold full paths, so these can go straight to the device calls.
     */
    private List<String> selectedPaths() {
        List<String> paths = new ArrayList<String>();
        for (DirTreeNode node : selectedNodes) {
            paths.add(node.getLabel());
        }
        return paths;
    }

    final void confirmDelete() {
        // With nothing selected, the user only gets a prompt and no dialog opens.
        if (selectedNodes.isEmpty()) {
            showToast("请选择文件");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent(String.format("确定删除选中的%d个文件？", selectedNodes.size()));
        dialog.setLeftButtonText("取消");
        dialog.setLeftButtonListener(new DismissClickListener(this));
        dialog.setRightButtonText("删除");
        dialog.setRightButtonListener(new DeleteConfirmClickListener(this));
        dialog.show();
    }

    final void moveSelected() {
        if (selectedNodes.isEmpty()) {
            showToast("请选择文件");
            return;
        }
        // Read before exitEditMode, which clears selectedNodes.
        List<String> paths = selectedPaths();
        exitEditMode();
        FileMoveToActivity.start(this, paths.toArray(new String[paths.size()]), REQUEST_CODE_MOVE);
    }

    final void cacheSelectedToPhone() {
        if (selectedNodes.isEmpty()) {
            showToast("请选择文件");
            return;
        }
        // Copied for the same reason: exitEditMode clears selectedNodes before the load starts.
        List<DirTreeNode> nodes = new ArrayList<DirTreeNode>(selectedNodes);
        exitEditMode();
        fileAttrHelper.loadFiles(this, nodes);
    }

    /**
     * Makes the selection private (or public) after the user confirms. Folders are counted first,
     * since a change of 300 or more files is refused.
     */
    final void setFileAttr() {
        if (selectedNodes.isEmpty()) {
            showToast("请选择文件");
            return;
        }
        // Kept in the field, so that after the count, the retry or the final reply the same paths
        // are still at hand.
        pendingPaths = selectedPaths();
        List<String> folders = new ArrayList<String>();
        for (DirTreeNode node : selectedNodes) {
            if (node.getType() == 1) {
                folders.add(node.getLabel());
            }
        }
        // When any folder is selected, only the folders go to the listener. For 2 files and 1
        // folder it gets [folder], and pendingPaths still holds all 3.
        boolean batch = !folders.isEmpty();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setContent(operationMode == 0 ? "设为私密后，仅你可以查看这些文件，确定继续？" : "设为公开后，其他用户也可以查看这些文件，确定继续？");
        dialog.setLeftButtonText("取消");
        dialog.setLeftButtonListener(new DismissClickListener(this));
        dialog.setRightButtonText("确定");
        dialog.setRightButtonListener(new BatchActionClickListener(this, batch ? folders : pendingPaths, batch));
        dialog.show();
    }

    final void setAttrForPaths(List<String> paths) {
        // operationMode picks private (0) or public (1); the reply comes back in appendFiles.
        fileAttrHelper.setFileAttr(paths, operationMode);
    }

    final void showTooManyFilesDialog() {
        // Counts how often the 300-file limit is hit before the dialog is shown.
        StatHelperConst.file_manage_too_many_file.onEvent();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setContent(getString(R.string.str_fileattrset_toomanyfiles_tips));
        dialog.setLeftButtonText("重新选择");
        dialog.setLeftButtonListener(new DialogDismissListener(this));
        dialog.setRightButtonText("继续设置");
        dialog.setRightButtonListener(new RetryClickListener(this));
        dialog.show();
    }

    /**
     * Quick access holds folders; the menu offers adding the one selected folder, or removing it
     * when it is there already.
     */
    final void toggleQuickAccess() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // Only one selected folder is accepted, and only while a device is connected.
        if (device == null || selectedNodes.size() != 1 || selectedNodes.get(0).getType() != 1) {
            showToast(getString(R.string.toast_not_support_file_2_quick_access));
            return;
        }
        String path = selectedNodes.get(0).getLabel();
        AppPreferences prefs = AppPreferences.getInstance();
        // Entries are keyed by the device's hardware version and the path, so each box has its own
        // list.
        if (prefs.containsQuickAccessDir(device.getHardwareVersion(), path)) {
            prefs.removeQuickAccessDir(device.getHardwareVersion(), path);
            showToast(getString(R.string.toast_removed_file_from_quick_access));
        } else {
            prefs.addQuickAccessDir(device.getHardwareVersion(), path);
            showToast(getString(R.string.toast_added_file_2_quick_access));
        }
        exitEditMode();
    }

    final void refreshQuickAccessText() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        // The label reads "remove" only for exactly one selected entry that is already stored for
        // this device.
        boolean contained = device != null && selectedNodes.size() == 1
                && AppPreferences.getInstance().containsQuickAccessDir(device.getHardwareVersion(), selectedNodes.get(0).getLabel());
        quickAccessItemView.setText(contained ? R.string.remove_quick_access : R.string.add_to_quick_access);
    }

    // ---- FileManagerView ----

    @Override
    public void showTipLoading(int messageResId, boolean isCancelable) {
        if (!loading) {
            // The flag is set before the dialog opens, so a second call during the same load does
            // nothing.
            loading = true;
            showLoading(getString(messageResId), isCancelable);
            dirListView.setEnabled(false);
        }
    }

    @Override
    public void dismissLoading2() {
        dismissLoading();
        // Re-enables the list that showTipLoading disabled.
        dirListView.setEnabled(true);
        loading = false;
    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        setLoadingCancelListener(cancelListener);
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void showMessage(String message) {
        dismissLoading2();
        // An empty message falls back to a fixed connection-failure text.
        Toast.makeText(this, TextUtils.isEmpty(message) ? "请求失败，请检查与下载宝是否连接正常" : message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUsbInfo(XLUSBInfoResponse usbInfoResponse) {
        dismissLoading2();
        // Cleared first, so a failed disk list leaves the screen empty instead of showing old
        // partitions.
        partitions.clear();
        if (usbInfoResponse.disklist != null) {
            for (XLUSBInfoResponse.DiskInfo disk : usbInfoResponse.disklist) {
                if (disk.partitionList == null) {
                    continue;
                }
                for (XLUSBInfoResponse.Partition partition : disk.partitionList) {
                    // A partition with no name is shown by its root, and the root is always its
                    // label.
                    DirTreeNode node = new DirTreeNode(TextUtils.isEmpty(partition.partName) ? partition.root : partition.partName, 1, 0);
                    node.setLabel(partition.root);
                    partitions.add(node);
                }
            }
        }
        showPartitions();
    }

    /**
     * A folder's listing: its children, filtered and sorted, become the top record's. A reply for
     * another folder than the current one is dropped.
     */
    @Override
    public void showChildren(XLDirChildren dirChildren, String name, String path) {
        dismissLoading2();
        // Stale replies, such as one for a folder already left by back, are dropped after the
        // dialog closes.
        if (navStack.isEmpty() || !TextUtils.equals(navStack.peek().getPath(), path)) {
            return;
        }
        // A negative result counts as failure; the cached children stay as they were.
        if (dirChildren.getResult() < 0) {
            showToast("获取文件信息失败");
            return;
        }
        MineDirInfo record = navStack.peek();
        // Cleared before refilling so a reload does not double the rows.
        record.getChildren().clear();
        for (DirTreeNode node : dirChildren.getChildren()) {
            if (TextUtils.isEmpty(node.getLabel())) {
                // A missing label is built from the folder path. For path "/mnt/a" and name
                // "x.mp4" it becomes "/mnt/a/x.mp4".
                node.setLabel(path + "/" + node.getEncodedName());
            }
            // The filter removes the nodes it accepts.
            if (nodeFilter == null || !nodeFilter.accept(node)) {
                record.addChild(node);
            }
        }
        Collections.sort(record.getChildren(), MineDirInfo.SortOrder.COMPARATOR);
        showRecord(record);
        // Set after showRecord, which sets the empty view's visibility but not its text.
        if (record.getChildren().isEmpty() && isBtMode) {
            emptyView.setText(R.string.mine_query_dir_empty_folder_BT);
        }
        if (!TextUtils.isEmpty(locationName)) {
            for (int i = 0; i < dirNodes.size(); i++) {
                if (TextUtils.equals(locationName, dirNodes.get(i).getEncodedName())) {
                    // Posted so the row is selected after the list shows the new data.
                    dirListView.post(new QueryDirSelectTask(this, i));
                    locationName = null;
                    break;
                }
            }
        }
    }

    /**
     * Counts of the folders in a private/public change: 300 files or more asks first.
     */
    @Override
    public void showCounts(XLFileCntRtnResult[] cntRtnResult) {
        int total = 0;
        for (XLFileCntRtnResult result : cntRtnResult) {
            // Folders and files both count. For counts (100, 150) and (20, 40), the total is 310,
            // so the dialog is shown.
            total += result.dircnt + result.filecnt;
        }
        if (total >= 300) {
            dismissLoading2();
            showTooManyFilesDialog();
        } else if (pendingPaths != null) {
            setAttrForPaths(pendingPaths);
        } else {
            dismissLoading2();
        }
    }

    /**
     * The delete result: the deleted entries leave the list and quick access.
     */
    @Override
    public void showFiles(XLFileRtnResult[] rtnResults) {
        List<String> deleted = new ArrayList<String>();
        int failed = 0;
        // Only success results count as deleted; every other result type adds to the failure
        // count.
        for (XLFileRtnResult result : rtnResults) {
            if (result.result == XLFileRtnResult.ResultType.success) {
                deleted.add(result.path);
            } else {
                failed++;
            }
        }
        if (!deleted.isEmpty() && XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            // Only the paths that were really deleted are passed on, and only while a device is
            // connected.
            new DeleteFilesThread(this, deleted).start();
        }
        showToast(failed == 0 ? "删除成功" : String.format("%d个文件删除失败", failed));
        // The folder is read again instead of removing rows one by one.
        reloadCurrent();
    }

    /**
     * The private/public result: the files moved, so the list is read again.
     */
    @Override
    public void appendFiles(XLFileRtnResult[] rtnResults) {
        int failed = 0;
        for (XLFileRtnResult result : rtnResults) {
            if (result.result != XLFileRtnResult.ResultType.success) {
                failed++;
            }
        }
        // Uses pendingPaths, which hold the selection as it was when the change was confirmed.
        if (pendingPaths != null && XZBDeviceManager.getInstance().getCurrentDevice() != null) {
            new DeleteFilesAltThread(this, pendingPaths).start();
        }
        // Cleared so a later count reply cannot apply the change a second time.
        pendingPaths = null;
        showToast(failed == 0 ? "设置成功" : String.format("%d个文件设置失败", failed));
        reloadCurrent();
    }

    @Override
    public void showTip(int tipId) {
        showToast(getString(tipId));
    }

    @Override
    public void showPath(String path) {
        showToast(path);
    }

    @Override
    public void showNoFiles() {
        // With nothing to count, the change is applied at once, as in showCounts below the limit.
        if (pendingPaths != null) {
            setAttrForPaths(pendingPaths);
        } else {
            dismissLoading2();
        }
    }
}

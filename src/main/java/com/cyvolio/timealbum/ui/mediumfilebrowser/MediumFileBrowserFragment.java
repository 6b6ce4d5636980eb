/*
 * Shows the folders and image or video files of the current device's directory tree in a grid, and
 * lets the user enter folders, open images in a viewer and play videos. A stack of navigation
 * entries, current folder first, holds each visited folder's path, title, loaded items and scroll
 * position. queryDir asks the device for a folder's children, and onFileInfoLoaded filters them by
 * browse mode, builds full paths, sorts them and caches them in the head entry. Select mode swaps
 * the more button for a select-all button and adds a bottom toolbar for download and delete. Back
 * first cancels loading, then leaves select mode, then pops a folder.
 */
package com.cyvolio.timealbum.ui.mediumfilebrowser;

import android.animation.Animator;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.xl_file.DeviceFile;
import com.cyvolio.timealbum.dev.xl_file.GenericFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileTask;
import com.cyvolio.timealbum.download.newimpl.FileSyncManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.OperateResourceUtil;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.AccountManager;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.ImageBrowser;
import com.cyvolio.timealbum.ui.imageviewer.ImageViewerListener;
import com.cyvolio.timealbum.ui.view.RotateImageView;
import com.cyvolio.timealbum.ui.view.ToolBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class MediumFileBrowserFragment extends TABaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = MediumFileBrowserFragment.class.getSimpleName();

    /**
     * Browse modes: images and videos are both kept in MODE_ALL, and only one kind in the other
     * two modes. Folders are always listed.
     */
    public static final int MODE_ALL = 1;
    public static final int MODE_IMAGE = 2;
    public static final int MODE_VIDEO = 3;
    private static final int REQUEST_IMAGE_VIEWER = 100;

    /**
     * The head of the list is the folder on screen. openFolder and folder clicks add at the front,
     * and goBack pops from the front.
     */
    private LinkedList<NavigationEntry> navigationStack = new LinkedList<NavigationEntry>();
    private ImageViewerListener.ImageOperationListener dirChildrenListener;
    private int browseMode = MODE_ALL;
    /**
     * Full path of an item to highlight once the next listing loads. It is compared with each
     * node's built path and cleared after one use.
     */
    private String pendingSelectName;

    private RotateImageView loadingImage;
    private LinearLayout emptyFolderLayout;
    private TextView titleView;

    private Button backButton;
    private Button moreButton;

    GridView fileGridView;

    boolean isSelectMode = false;
    FrameLayout bottomLayout;
    ToolBarView toolBar;
    Button selectAllButton;
    MediumFileListAdapter fileListAdapter;
    /**
     * Position of the pending item in the sorted list, or -1 when none matched.
     */
    int selectedIndex = -1;

    /**
     * Taken when the fragment is constructed, so the adapter and folder queries use this device
     * even if the current device changes later.
     */
    XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
    int currentQueryId;
    private int batchQueryId;

    private boolean isLoading = false;


    public MediumFileBrowserFragment() {
        initListener();
    }

    private void initListener() {
        dirChildrenListener = new ImageOperationHandler(this);
    }

    /**
     * Only records state. The folder is loaded when initViews calls refreshInfo, so this must be
     * called before the view is created.
     */
    public void openFolder(String path, String folderName, int mode,String pendingName) {
        browseMode = mode;
        pendingSelectName = pendingName;
        pushNavigationEntry(path, folderName);
    }

    /**
     * For example, MODE_VIDEO gives a 2-column grid, and MODE_ALL or MODE_IMAGE gives 3 columns.
     * The adapter and the grid both read this value.
     */
    public int getColumnCount() {
        switch (browseMode) {
            case MODE_VIDEO:
                return 2;
            default:
                return 3;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_medium_file_browse, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter is created here, after initViews has already started the first query. That
        // is why that query must not touch the adapter.
        fileListAdapter = new MediumFileListAdapter(device, this, fileGridView, getColumnCount());
        fileListAdapter.setSelectionListener(new FileSelectionListener(this));
        fileGridView.setNumColumns(getColumnCount());
        fileGridView.setAdapter(fileListAdapter);
    }

    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        // While loading, both stored query ids are overwritten with -1 and the waiting dialog is
        // hidden. One press leaves the user on the same folder. The event is reported as unhandled
        // only at the root folder.
        if (isLoading) {
            currentQueryId = -1;
            batchQueryId = -1;
            hideLoading();
        } else if (isSelectMode) {
            exitSelectMode();
        } else if (navigationStack.size() > 1) {
            goBack();
        } else {
            handled = false;
        }
        return handled;
    }

    private void goBack() {
        setEmptyFolderVisible(false);
        // Requires at least two entries, which onBackPressed checks. After the pop, the new head
        // is the parent folder.
        navigationStack.pop();
        NavigationEntry currentEntry = navigationStack.getFirst();
        // Items are cached only after a non-empty load. Without a cache only the title is updated,
        // and the folder is not queried again.
        if (currentEntry.items != null) {
            XLLog.debug(TAG, "有保存的数据 " + currentEntry.items.size());
            moreButton.setEnabled(true);
            fileListAdapter.setItems(currentEntry.items);
            fileListAdapter.notifyDataSetChanged();
            // Posted so the scroll is applied after the grid has laid out the restored items,
            // using the position saved when the child folder was opened.
            fileGridView.post(new RestoreScrollRunnable(this, currentEntry));
        }
        setTitle(currentEntry.title);
    }

    private void initButtons(View rootView) {
        backButton = (Button) rootView.findViewById(R.id.left_btn);
        backButton.setOnClickListener(new BackClickListener(this));

        moreButton = (Button) rootView.findViewById(R.id.right_btn);
        moreButton.setBackgroundResource(R.drawable.btn_more_selector);
        moreButton.setOnClickListener(new MoreClickListener(this));

        selectAllButton = (Button) rootView.findViewById(R.id.right_btn2);
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
    }

    final void showMoreMenu() {
        View layout = getActivity().getLayoutInflater().inflate(R.layout.layout_mediumfile_moremenu, null);
        // The popup is 120dp wide and two 48dp rows tall. It is focusable, so touches outside
        // dismiss it.
        final PopupWindow pop = new PopupWindow(layout, DimenUtil.dpToPx(120.0F), DimenUtil.dpToPx(48.0F) * 2, true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new ColorDrawable(0));
        // The x offset aligns the popup's right edge with the button's. For a 48dp-wide button the
        // offset is 48dp minus 120dp, which is minus 72dp in pixels.
        pop.showAsDropDown(moreButton, moreButton.getWidth() - DimenUtil.dpToPx(120.0F), 0);
        layout.findViewById(R.id.tv_edit).setOnClickListener(new EditMenuClickListener(this, pop));
        TextView tvAddQuickAccess = (TextView) layout.findViewById(R.id.tv_quickaccess);
        tvAddQuickAccess.setOnClickListener(new QuickAccessMenuClickListener(this, pop));

        // The menu label toggles based on whether the current path is already stored as a
        // quick-access folder for this device.
        if (AppPreferences.getInstance().containsQuickAccessDir(device.getDeviceId(), getCurrentPath())) {
            tvAddQuickAccess.setText(getActivity().getString(R.string.str_mediumfile_removequickaccess));
        } else {
            tvAddQuickAccess.setText(getActivity().getString(R.string.str_mediumfile_add2quickaccess));
        }
    }

    private void initViews(View rootView) {
        initButtons(rootView);
        emptyFolderLayout = (LinearLayout) rootView.findViewById(R.id.ll_empty_folder);
        loadingImage = (RotateImageView) rootView.findViewById(R.id.loading_image);
        titleView = (TextView) rootView.findViewById(R.id.titleText);
        fileGridView = (GridView) rootView.findViewById(R.id.gv_filelist);
        fileGridView.setOnItemClickListener(this);
        fileGridView.setOnItemLongClickListener(new ItemLongClickListener(this));
        bottomLayout = (FrameLayout) rootView.findViewById(R.id.bottomLayout);

        // isClearList must stay false here, because fileListAdapter is not created until
        // onViewCreated. needLoading true shows the waiting dialog for the first listing.
        refreshInfo(false, true);
    }

    /**
     * Returns null instead of throwing when no folder has been opened.
     */
    private NavigationEntry getCurrentEntry() {
        NavigationEntry currentEntry = null;
        try {
            currentEntry = navigationStack.getFirst();
        } catch (NoSuchElementException e) {
        }
        return currentEntry;
    }


    private void pushNavigationEntry(String path, String title) {
        XLLog.debug(TAG, "addToNavigationStack enter path=" + path + " name=" + title);
        NavigationEntry entry = new NavigationEntry();
        entry.path = path;
        entry.title = title;
        navigationStack.addFirst(entry);
    }

    final String getCurrentPath() {
        // Empty stack yields an empty path rather than an exception.
        return navigationStack.isEmpty() ? "" : navigationStack.getFirst().path;
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * @param isClearList 是否需要清空列表
     * @param needLoading 是否需要显示Loading
     */
    private void refreshInfo(boolean isClearList, boolean needLoading) {
        XLLog.debug(TAG, "updateInfo enter");

        // Does nothing before openFolder has pushed an entry.
        if (!navigationStack.isEmpty()) {
            if (isClearList) {
                fileListAdapter.clear();
                fileListAdapter.notifyDataSetChanged();
            }

            NavigationEntry node = navigationStack.getFirst();
            setTitle(node.title);
            queryDir(node.path, needLoading);
        }
    }

    private void showError(String errorInfo) {
        XLLog.debug(TAG, "handlerError enter msg=" + errorInfo);
    }

    /**
     * 获取文件列表后加载更新
     *
     * @param result
     */
    private void onFileInfoLoaded(XLDirChildren result) {
        XLLog.debug(TAG, "onGetFileInfoSuccess enter");

        // Each kept node gets its full path set here. For example, current path /photos and name
        // a.jpg give /photos/a.jpg, which later clicks and selections use.
        ArrayList<DirTreeNode> dirInfo = result.getChildren();
        ArrayList<DirTreeNode> newList = new ArrayList<DirTreeNode>();
        String gotoPath = getCurrentPath() + "/";
        for (DirTreeNode i : dirInfo) {
            String name = i.getName();
            int fileType = i.getType();
            // Nodes of type 2 are filtered by file extension, and files of other extensions are
            // dropped. Every other node type is kept unfiltered and is opened as a folder on
            // click.
            if (fileType == 2) {
                fileType = FileTypeUtil.getFileType(name);
                // 5: 图片, 2: 视频
                if (5 == fileType) {
                    if (browseMode == MODE_IMAGE || browseMode == MODE_ALL) {
                        i.setPath(gotoPath + name);
                        newList.add(i);
                    }
                } else if (2 == fileType) {
                    if (browseMode == MODE_VIDEO || browseMode == MODE_ALL) {
                        i.setPath(gotoPath + name);
                        newList.add(i);
                    }
                }
            } else {
                i.setPath(gotoPath + name);
                newList.add(i);
            }
        }

        // An empty result shows the empty-folder view. It leaves the more button disabled and does
        // not cache the list in the entry.
        if (newList.size() < 1) {
            setEmptyFolderVisible(true);
        } else {
            moreButton.setEnabled(true);
            // Sorting happens before the pending-name search, so selectedIndex refers to the
            // position in the list the adapter will show.
            Collections.sort(newList, XLDirChildren.NodeComparator.INSTANCE);

            selectedIndex = -1;
            if (pendingSelectName != null) {
                for (int i = 0; i < newList.size(); i++) {
                    if (newList.get(i).getPath().equals(pendingSelectName)) {
                        XLLog.debug(TAG, newList.get(i).getPath());
                        selectedIndex = i;
                        break;
                    }
                }
                pendingSelectName = null;
            }

            NavigationEntry currentEntry = getCurrentEntry();
            if (null != currentEntry) {
                currentEntry.items = newList;
            }

            XLLog.debug(TAG, "onGetFileInfoSuccess newList.size=" + newList.size());
            fileListAdapter.setItems(newList);
            fileListAdapter.notifyDataSetChanged();
            if (selectedIndex != -1) {
                // Delayed briefly so the grid has applied the new items before scrolling to
                // selectedIndex.
                fileGridView.postDelayed(new ScrollToSelectedRunnable(this), 30);
            }
        }
    }

    /**
     * 根据路径查询文件列表
     *
     * @param gotoPath
     */
    public void queryDir(final String gotoPath, boolean isFirst) {
        XLLog.debug(TAG, "queryDir enter gotoPath= " + gotoPath);

        // No device or an offline device only logs. No loading is shown and the grid keeps its
        // current contents.
        if (device == null || device.isOffline()) {
            showError("当前手机未连接设备");
            return;
        }

        // Loading also disables the more button. It is enabled again when a non-empty listing
        // arrives or goBack restores a cached one.
        if (isFirst) {
            showLoading();
            moreButton.setEnabled(false);
        }

        // The returned id is kept so onBackPressed can overwrite it when the user cancels.
        currentQueryId = device.getDirChildren(gotoPath, 0, 0, new DirQueryCallback(this));
    }

    final void showLoadFailedDialog() {
        ConfirmDialog messageDialog = new ConfirmDialog(getActivity());
        messageDialog.setContent("获取文件列表失败，是否重新获取?");
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setRightButtonListener(new RetryLoadListener(this));
        messageDialog.setLeftButtonListener(new CancelLoadListener(this));
        messageDialog.show();
    }

    final void showDeletedDirDialog() {
        ConfirmDialog messageDialog = new ConfirmDialog(getActivity());
        messageDialog.setContent("该目录已经被删除，是否从快速访问中删除?");
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setRightButtonListener(new RemoveQuickAccessListener(this));
        messageDialog.setLeftButtonListener(new KeepQuickAccessListener(this));
        messageDialog.show();
    }

    private void setEmptyFolderVisible(boolean isVisible) {
        if (isVisible) {
            emptyFolderLayout.setVisibility(View.VISIBLE);
        } else {
            emptyFolderLayout.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        isLoading = true;
        ((TABaseActivity) getActivity()).showWaitingDialog(getString(R.string.str_loadingfilelist), true);
    }

    public void hideLoading() {
        // The flag guard makes repeated calls harmless and stops the dialog from being hidden when
        // this fragment never showed it.
        if (isLoading) {
            ((TABaseActivity) getActivity()).hideWaitingDialog();
            isLoading = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        DirTreeNode dirInfo = (DirTreeNode) adapterView.getAdapter().getItem(i);
        if (dirInfo != null) {
            // In select mode a tap only toggles the item and refreshes that one cell's holder,
            // without rebuilding the whole grid.
            if (isSelectMode == true) {
                fileListAdapter.toggleItem(i);

                ((MediumFileListAdapter.ViewHolder) view.getTag()).refreshSelection(i);
            } else {
                if (dirInfo.getType() == 2) {
                    int fileType = FileTypeUtil.getFileType(dirInfo.getName());

                    // For images, the adapter fills mediaFiles with the files the viewer can page
                    // through and returns the tapped one. If it returns null, the viewer opens at
                    // the first file.
                    if (5 == fileType) {
                        ArrayList<DeviceFile> mediaFiles = new ArrayList<DeviceFile>();
                        DeviceFile currentFile = fileListAdapter.collectMediaFiles(mediaFiles, i, browseMode);
                        if (mediaFiles.size() == 0) {
                            return;
                        }

                        if (currentFile == null) {
                            currentFile = mediaFiles.get(0);
                        }
                        ImageBrowser builder = new ImageBrowser(mediaFiles);
                        builder.setCurrentFile(currentFile);
                        builder.setOperationListener(dirChildrenListener);
                        OperateResourceUtil.openImageBrowser(getActivity(), builder, REQUEST_IMAGE_VIEWER);
                    } else if (2 == fileType) {
                        openFile(i, dirInfo);
                    }
                } else {
                    // The scroll position is saved in the entry being left before the child is
                    // pushed, so goBack can restore it.
                    NavigationEntry lastEntry = getCurrentEntry();
                    if (lastEntry != null) {
                        lastEntry.firstVisiblePosition = fileGridView.getFirstVisiblePosition();
                    }

                    pushNavigationEntry(dirInfo.getPath(), dirInfo.getName());
                    // isClearList true empties the grid immediately, so the parent's items do not
                    // show while the child loads.
                    refreshInfo(true, true);
                }
            }

        }
    }


    private void toggleToolBar(boolean isShow) {
        if (isShow) {
            // The toolbar is built once and reused. Item 0 downloads and item 1 deletes, matching
            // the indices onSelectionChanged enables or hides.
            if (toolBar == null) {
                toolBar = new ToolBarView(getActivity());
                toolBar.addButton(R.string.download_to_phone, R.drawable.btn_download_selector);
                toolBar.findItemView(0).setOnClickListener(new DownloadClickListener(this));
                toolBar.findItemView(1).setOnClickListener(new DeleteClickListener(this));

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomLayout.addView(toolBar, lp);
                toolBar.show((Animator.AnimatorListener) null);
            }
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // The flag stops a second hide from starting while one is still animating.
            if (!isToolBarAnimating && toolBar != null) {
                isToolBarAnimating = true;
                toolBar.animate().cancel();
                toolBar.hide(new ToolBarHideListener(this));
            }
        }
    }

    boolean isToolBarAnimating = false;

    final void enterSelectMode() {
        if (!isSelectMode) {
            moreButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.VISIBLE);

            isSelectMode = true;
            toggleToolBar(true);
            fileListAdapter.setSelectMode(true);
            backButton.setText(getActivity().getString(R.string.cancel));
            // In select mode the back button shows a cancel label in place of the back icon.
            // exitSelectMode restores the icon.
            backButton.setBackground(null);
        }
    }


    final void exitSelectMode() {
        if (isSelectMode) {
            moreButton.setVisibility(View.VISIBLE);
            selectAllButton.setVisibility(View.GONE);

            isSelectMode = false;
            toggleToolBar(false);
            fileListAdapter.setSelectMode(false);

            backButton.setText("");
            backButton.setBackgroundResource(R.drawable.topbar_back_white_btn_selector);
            // Restores the folder title, which onSelectionChanged replaced with the selection
            // count.
            setTitle(navigationStack.getFirst().title);
        }
    }

    /**
     * For example, 5 of 5 selected shows the unselect-all label. With 3 selected including 1
     * folder, download is hidden, delete is enabled, and the title reads 已选中3项.
     */
    public void onSelectionChanged(int allCount, int selectCount, int selectFolderCount) {
        if (allCount != selectCount) {
            selectAllButton.setText(getActivity().getString(R.string.str_btn_selectall));
        } else {
            selectAllButton.setText(getActivity().getString(R.string.str_btn_unselectall));
        }

        if (selectCount == 0) {
            toolBar.findItemView(0).setVisibility(View.GONE);
            toolBar.setItemEnabled(false, 1);
        } else {
            if (selectFolderCount != 0) {
                toolBar.findItemView(0).setVisibility(View.GONE);
            } else {
                toolBar.findItemView(0).setVisibility(View.VISIBLE);
                toolBar.setItemEnabled(true, 0);
            }
            toolBar.setItemEnabled(true, 1);
        }
        setTitle(String.format("已选中%d项", selectCount));
    }

    final void deleteSelected() {
        // Deleting requires a logged-in account. The deletion itself starts only from the dialog's
        // confirm listener.
        if (!AccountManager.getInstance().isLoggedIn()) {
            showToast("你尚未登录，不能进行该操作");
            return;
        }
        ConfirmDialog messageDialog = new ConfirmDialog(getActivity());
        messageDialog.setContent("确定要删除选中文件和目录吗？目录中可能包含其他文件！");
        messageDialog.setCancelable(true);
        messageDialog.setCanceledOnTouchOutside(true);
        messageDialog.setRightButtonListener(new ConfirmDeleteListener(this));
        messageDialog.setLeftButtonListener(new CancelDeleteListener(this));
        messageDialog.show();
    }

    /**
     * 同步文件
     */
    final void syncSelectedFiles() {
        // Looks up the device again instead of using the field, so an offline or changed device is
        // caught at the moment of syncing.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isOnline()) {
            Toast.makeText(getActivity(), R.string.no_connect_device, Toast.LENGTH_SHORT).show();
            exitSelectMode();
            return;
        }

        List<DirTreeNode> currentItems = fileListAdapter.getSelectedItems();

        List<DeviceFile> tasks = new ArrayList<DeviceFile>();

        for (DirTreeNode currentResource : currentItems) {
            DeviceFile task;

            int fileType = FileTypeUtil.getFileType(currentResource.getName());
            // The task class is chosen by extension: 2 gives a video task, 5 gives an image task,
            // and anything else gives a generic file that keeps the raw path as its source path.
            if (fileType == 2) {
                task = new VideoFile(device, 0);
            } else if (fileType == 5) {
                task = new XLFileTask(device, 0);
            } else {
                GenericFile genericFile = new GenericFile(device, 0);
                genericFile.setPath(currentResource.getPath());
                genericFile.setName(currentResource.getName());
                genericFile.setSourcePath(currentResource.getPath());
                task = genericFile;
            }
            // Keeps slashes and dots but percent-encodes other characters. For example, /my
            // photos/a.jpg becomes /my%20photos/a.jpg. This overwrites the raw path GenericFile
            // set just above.
            task.setPath(Uri.encode(currentResource.getPath(), "/."));
            task.setSize(currentResource.getSize());
            tasks.add(task);
        }

        FileSyncManager.getInstance().addSyncFiles(tasks);
    }

    final void queryBatch() {
        showLoading();

        String[] files = fileListAdapter.getSelectedNames();

        XLLog.debug(TAG, "count = " + files.length);
        XLLog.debug(TAG, files[0]);

        // The id is kept so onBackPressed can overwrite it if the user cancels while loading.
        batchQueryId = device.queryFiles(files, new BatchQueryCallback(this));
    }

    //==============================================================================================================
    //Toast
    //==============================================================================================================

    final void showToast(String toast) {
        android.widget.Toast.makeText(getActivity(), toast, android.widget.Toast.LENGTH_SHORT).show();
    }

    /**
     * 播放多媒体文件
     */
    private void openFile(int index, DirTreeNode node) {
        // The grid position is passed as the file index, and the URL from getPlayUrl is handed to
        // the player.
        VideoFile xlPlayFileEntry = new VideoFile(XZBDeviceManager.getInstance().getCurrentDevice(),index);
        xlPlayFileEntry.setSize(node.getSize());
        xlPlayFileEntry.setPath(node.getPath());
        String mediaFileUrl = xlPlayFileEntry.getPlayUrl(0);
        OperateResourceUtil.openMediaFile(getActivity(), mediaFileUrl);
    }


    /**
     * One visited folder. items is set only after a non-empty listing, and firstVisiblePosition
     * only when a child folder is opened from it.
     */
    class NavigationEntry {
        public String path;//路径
        public String title;//标题
        public ArrayList<DirTreeNode> items;//已经刷出来的数据
        public int firstVisiblePosition;//最前面显示的条目

        private NavigationEntry() {
        }
    }
}

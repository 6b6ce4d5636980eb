/*
 * Lets the user browse folders on the current device's storage and save one as the download
 * location. onCreate reads the intent extras, builds maps from device paths to display labels,
 * sets up the views and asks the presenter to refresh. The presenter answers through the view
 * callbacks. navigateTo asks the presenter for a folder, and showChildren turns the reply into a
 * MineDirInfo record that showDirectory renders. The loading flag, currentRecord and pathHistory
 * are shared by these steps. A path containing "TDDOWNLOAD" switches the screen into picking mode,
 * and saveConfig hands the encoded path to PartitionSettingController.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.IndexedImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.helper.ObjectRegistry;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.FileUtil;
import com.cyvolio.timealbum.tools.open_res_util.OperateResourceUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.imageviewer.SelectableFileList;
import com.cyvolio.timealbum.ui.imageviewer.ImageCollection;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionSettingController;
import com.cyvolio.timealbum.ui.mine.remotedownload.partition.PartitionSettingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MineDownloadDirActivity extends TABaseActivity implements View.OnClickListener, FileManagerView, PartitionSettingView {
    public static final int REQUEST_CODE_IMAGE = 100;
    public static final int REQUEST_CODE_OTHER = 101;

    /**
     * Keys written by createIntent and read back in onCreate; the filter key carries an int handle
     * from ObjectRegistry rather than the filter object itself.
     */
    public static final String EXTRA_START_PATH = "EXTRA_START_PATH";
    public static final String EXTRA_START_NAME = "EXTRA_START_NAME";
    public static final String EXTRA_LOCATION_NAME = "EXTRA_LOCATION_NAME";
    public static final String EXTRA_TREENODE_FILTER = "EXTRA_TREENODE_FILTER";
    public static final String EXTRA_PRIVATE = "EXTRA_PRIVATE";
    public static final String EXTRA_BT = "EXTRA_BT";
    /**
     * Names of the two subfolders under each storage root that initStorageMaps gives localized
     * display labels.
     */
    private static final String SHARED_DIR_NAME = "shared_x9";
    private static final String PRIVATE_DIR_NAME = ".private";
    /**
     * Title passed on every navigation made from this screen.
     */
    private static final String PARTITION_TITLE = "选择下载存储分区";

    private LinearLayout pathContainer;
    HorizontalScrollView pathScrollView;
    ListView listView;

    /**
     * Record of the folder on screen. It is null until the first navigateTo or showChildren, and
     * saveConfig, goUp and isInDownloadDir call getPath on it without a null check.
     */
    MineDirInfo currentRecord;
    XLDevice device;
    String savedPath;
    /**
     * Paths held for applySelection while the file-count check runs; showCounts and showNoFiles
     * apply them, and clearPendingPaths drops them.
     */
    List<String> pendingPaths;
    private PartitionSettingController remoteHelper;

    private Button leftButton;
    private Button rightButton;
    private TextView savedPathView;
    private TextView titleView;
    private TextView upperPathView;
    private TextView saveButton;
    private TextView emptyText;
    private TextView spareTextView;
    private View headerView;
    private View footerView;

    private FileManagerPresenter presenter;

    private List<DirTreeNode> childNodes = new ArrayList<DirTreeNode>();
    /**
     * Visited folder records in visiting order; goUp reuses an entry's cached children and cuts
     * the list back to it.
     */
    private List<MineDirInfo> pathHistory = new ArrayList<>();
    private boolean privateMode = false;
    private boolean btMode = false;

    /**
     * Set by showTipLoading and cleared by dismissLoading2. While set, a second loading dialog is
     * not shown and the back key is swallowed. showChildren drops any reply that arrives while it
     * is clear.
     */
    private boolean loading;
    /**
     * Set in showUsbInfo when the device reports more than one disk; it changes what counts as the
     * root in isAtRoot and the back behaviour.
     */
    private boolean multiDisk;
    private ArrayList<XLUSBInfoResponse.DiskInfo> diskList;

    private String startPath;
    private String startName;
    private String currentPath;
    private String locationName = null;

    /**
     * Rows the adapter shows; showDirectory rebuilds it on every folder change.
     */
    private ArrayList<DirTreeNode> nodes = new ArrayList<DirTreeNode>();
    private ArrayList<XLFileBase> imageItems = new ArrayList<XLFileBase>();
    private List<String> pendingNames = new ArrayList<String>();
    /**
     * Maps a row index in nodes to the index of that image in imageItems. For example, nodes [dir,
     * a.jpg, b.txt, c.jpg] give {1→0, 3→1}.
     */
    private Map<Integer, Integer> imageIndexMap = new HashMap<Integer, Integer>();
    /**
     * Device path to display label, for each storage root and its private and shared subfolders;
     * used to rename rows, the footer text and the path bar.
     */
    private Map<String, String> pathNames = new HashMap<String, String>();
    private Map<String, String> reversePathMap = new HashMap<String, String>();
    /**
     * Storage root paths; showDirectory marks rows with these labels as selected.
     */
    private Map<String, Boolean> rootFlags = new HashMap<String, Boolean>();
    /**
     * Parent directory of each storage root (File.getParent), compared with row labels by
     * isAllRootNodes.
     */
    private List<String> rootPaths = new ArrayList<String>();

    private boolean pendingFlag = false;
    private int pageMode = 0;
    private XLDirChildren.DirFilter nodeFilter = null;
    DirChildrenAdapter adapter = null;
    SelectableFileList imageViewer;

    private ImageCollection.ImageActionListener imageListener = new ImageViewerListener(this);
    private ChoosePartitionFragment.SetResultCallback partitionListener = new PartitionCallback(this);

    public static void launch(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate, boolean isBTDir, XLDirChildren.DirFilter filter) {
        Intent intent = createIntent(activity, path, name, locationName, isPrivate, isBTDir, filter);
        activity.startActivity(intent);
    }

    /**
     * A null path is stored as "", so onCreate's decodeStoragePath always gets a string. The
     * filter is registered in ObjectRegistry and only its int handle travels in the intent.
     */
    public static Intent createIntent(Activity activity, @Nullable String path, String name, String locationName, boolean isPrivate, boolean isBTDir, XLDirChildren.DirFilter filter) {
        Intent intent = new Intent(activity, MineDownloadDirActivity.class);
        intent.putExtra(EXTRA_START_PATH, path == null ? "" : path);
        intent.putExtra(EXTRA_START_NAME, name);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_PRIVATE, isPrivate);
        intent.putExtra(EXTRA_BT, isBTDir);
        intent.putExtra(EXTRA_TREENODE_FILTER, ObjectRegistry.getInstance().register(filter));
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_download_dir);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The device has to be read first, because decodeStoragePath and initStorageMaps below
        // both look up its hardware version.
        device = XZBDeviceManager.getInstance().getCurrentDevice();
        presenter = new FileManagerPresenter(this);
        startPath = getIntent().getStringExtra(EXTRA_START_PATH);
        startName = getIntent().getStringExtra(EXTRA_START_NAME);
        locationName = getIntent().getStringExtra(EXTRA_LOCATION_NAME);
        privateMode = getIntent().getBooleanExtra(EXTRA_PRIVATE, false);
        btMode = getIntent().getBooleanExtra(EXTRA_BT, false);
        // The start path is decoded to a device path, and then trailing slashes are removed. For
        // example, if the prefix "A:" matches a detail's alias and its device id is D,
        // "A:/TDDOWNLOAD/" becomes "D/TDDOWNLOAD/" and then "D/TDDOWNLOAD". An unmatched prefix
        // yields "".
        currentPath = stripTrailingChars(decodeStoragePath(startPath), "/");
        int filterHandle = getIntent().getIntExtra(EXTRA_TREENODE_FILTER, 0);
        // Looks the filter up by its registry handle; a missing extra gives handle 0.
        nodeFilter = (XLDirChildren.DirFilter) ObjectRegistry.getInstance().retrieve(filterHandle, true);
        // Must run before initViews, which reads pathNames to fill the saved-path footer.
        initStorageMaps();
        initViews(currentPath);
        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        // The window flags above let content draw under the status bar, so the root layout is
        // padded down by the status bar height.
        rootLayout.setPadding(0, DimenUtil.getStatusBarHeight(this), 0, 0);
        if (remoteHelper == null) {
            remoteHelper = new PartitionSettingController(this);
        }
        presenter.refresh();
    }

    /**
     * Turns a path whose prefix before the first ':' matches some detail's getAliasId
     * into a device path with that prefix replaced by getDeviceId. If no detail matches, the
     * result is "". Requires device to be non-null.
     */
    private String decodeStoragePath(String path) {
        String decode = "";
        // A path without ':' still gives one split element, so the tag becomes the whole path plus
        // ':'. The empty path gives ":".
        String tag = path.split(":")[0] + ":";
        for (XZBDeviceDetail detail : XZBDeviceManager.getInstance().getDeviceDetails(device.getHardwareVersion())) {
            if (detail.getAliasId().equalsIgnoreCase(tag)) {
                decode = path.replace(detail.getAliasId().toLowerCase(), detail.getDeviceId());
                decode = decode.replace(detail.getAliasId().toUpperCase(), detail.getDeviceId());
                // Reverses the percent-encoding that encodeStoragePath applies before saving.
                decode = Uri.decode(decode);
                break;
            }
        }
        return decode;
    }

    /**
     * Maps a device path back to the alias form for saving. The first detail whose device id
     * occurs in the path wins. That id is swapped for the alias id, and the result is
     * percent-encoded by Uri.encode, which escapes ':' and '/' as well. As a side effect, the
     * footer shows the path with the serial number plus ':' in place of the device id. If no
     * detail matches, the literal default is returned unencoded and the footer is left alone.
     */
    private String encodeStoragePath(String srcPath) {
        String encode = "C:/TDDOWNLOAD";
        for (XZBDeviceDetail detail : XZBDeviceManager.getInstance().getDeviceDetails(device.getHardwareVersion())) {
            if (srcPath.contains(detail.getDeviceId())) {
                savedPathView.setText(srcPath.replace(detail.getDeviceId(), detail.getSerialNumber() + ":"));
                encode = srcPath.replace(detail.getDeviceId(), detail.getAliasId());
                encode = Uri.encode(encode);
                break;
            }
        }
        return encode;
    }

    private void initStorageMaps() {
        if (device != null) {
            // Each detail's device id is a storage root. The root is labelled with its serial
            // number, and its private and shared subfolders with localized strings.
            for (XZBDeviceDetail detail : XZBDeviceManager.getInstance().getDeviceDetails(device.getHardwareVersion())) {
                String rootPath = detail.getDeviceId();
                String privatePath = rootPath + "/" + PRIVATE_DIR_NAME;
                String publicPath = rootPath + "/" + SHARED_DIR_NAME;
                pathNames.put(rootPath, detail.getSerialNumber());
                pathNames.put(privatePath, getString(R.string.str_filemanager_privatefile));
                pathNames.put(publicPath, getString(R.string.str_filemanager_sharefile));
                reversePathMap.put(detail.getSerialNumber(), rootPath);
                reversePathMap.put(detail.getSerialNumber(), privatePath);
                reversePathMap.put(getString(R.string.str_filemanager_sharefile), publicPath);
                rootFlags.put(rootPath, true);
                // File.getParent returns null for a root without a separator, so rootPaths may
                // hold a null.
                rootPaths.add(new File(rootPath).getParent());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_IMAGE:
                // The image viewer was opened with the back button disabled; it is enabled again
                // here whatever the viewer returns.
                leftButton.setEnabled(true);
                if (imageViewer != null) {
                    Set<XLFileBase> deletedList = imageViewer.getRemovedFiles();
                    if(deletedList == null || deletedList.size() == 0) break;
                    List<DirTreeNode> deletedNodes = new ArrayList<>();
                    for(XLFileBase base: deletedList) {
                        // Removes every row whose label equals the path of a file deleted inside
                        // the viewer, checking each deleted file against all rows.
                        for(DirTreeNode node: nodes) {
                            if(TextUtils.equals(node.getLabel(), base.getPath())) {
                                deletedNodes.add(node);
                            }
                        }
                    }
                    nodes.removeAll(deletedNodes);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_btn2) {
            showCreateFolderDialog();
        } else if (v.getId() == R.id.left_btn) {
            // The same three-way back logic is repeated in onKeyDown.
            if (isAtRoot()) {
                onBackPressed();
            } else if (hasMultipleDisks() && isInDownloadDir()) {
                // Leaves a download folder on a multi-disk device by going to the parent of its
                // parent. For example, "/x/disk1/TDDOWNLOAD" leads to "/x", which lists the
                // partitions again.
                navigateTo(new File(currentRecord.getPath()).getParentFile().getParent(), PARTITION_TITLE);
            } else {
                // At TDDOWNLOAD itself this jumps to the top listing (""); deeper down it moves
                // one level up.
                goUp(isInDownloadDir());
            }
        } else if (v.getId() == R.id.upper_TextView) {
            goUp(false);
        } else if (v.getId() == R.id.save_config) {
            saveConfig();
        }
    }

    private void saveConfig() {
        // currentPath is set to the shown folder before saving, and handleItemClick later uses it
        // to reopen that folder from the partition list.
        currentPath = currentRecord.getPath();
        remoteHelper.saveSetting(encodeStoragePath(currentRecord.getPath()), partitionListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean nextSupper = true;
        // The back key is consumed, returning true, whenever it is handled here or a load is
        // running. Only at the root does it reach super and close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!loading) {
                if (isAtRoot()) {
                    nextSupper = super.onKeyDown(keyCode, event);
                } else if (hasMultipleDisks() && isInDownloadDir()) {
                    navigateTo(new File(currentRecord.getPath()).getParentFile().getParent(), PARTITION_TITLE);
                } else {
                    goUp(isInDownloadDir());
                }
            }
        } else {
            nextSupper = super.onKeyDown(keyCode, event);
        }
        return nextSupper;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void showCreateFolderDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dlg_create_folder_name, null);
        EditText nameEditText = (EditText) layout.findViewById(R.id.dlg_device_name);
        TextView errorText = (TextView) layout.findViewById(R.id.err_notice);
        TextView cancelButton = (TextView) layout.findViewById(R.id.dlg_left_btn);
        TextView createButton = (TextView) layout.findViewById(R.id.dlg_right_btn);
        layout.setFocusable(true);
        final Dialog mDialog = new Dialog(this, R.style.SimpleDialog);
        // Resizes for the keyboard and shows it at once, so the name field can be typed in
        // straight away.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mDialog.setContentView(layout);
        // The left dialog button only dismisses. The right button, held in createButton, runs the folder
        // creation with the name field and error label.
        cancelButton.setOnClickListener(new CreateFolderCancelClickListener(this, mDialog));
        createButton.setOnClickListener(new CreateFolderClickListener(this, nameEditText, errorText, mDialog));
        mDialog.show();
    }

    private void initViews(String title) {
        titleView = (TextView) findViewById(R.id.titleText);
        titleView.setText(R.string.mine_query_dir_title);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        saveButton = (TextView) findViewById(R.id.save_config);
        saveButton.setVisibility(View.GONE);
        saveButton.setOnClickListener(this);
        pathScrollView = (HorizontalScrollView) findViewById(R.id.curPath_scrollview);
        pathContainer = (LinearLayout) findViewById(R.id.cur_path_container);
        rightButton = (Button) findViewById(R.id.right_btn2);
        rightButton.setBackgroundResource(R.drawable.top_bar_add_folder_selector);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        leftButton = (Button) findViewById(R.id.left_btn);
        leftButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lv_dir_children);
        headerView = LayoutInflater.from(this).inflate(R.layout.mine_download_upper_path_item, listView, false);
        upperPathView = (TextView) headerView.findViewById(R.id.upper_TextView);
        upperPathView.setVisibility(View.GONE);
        upperPathView.setOnClickListener(this);
        // Header and footer are added before setAdapter. Headers shift item positions by
        // getHeaderViewsCount, which handleItemClick subtracts.
        listView.addHeaderView(headerView);
        View view = LayoutInflater.from(this).inflate(R.layout.mine_download_current_path_footer, listView, false);
        footerView = view.findViewById(R.id.footer_layout);
        savedPathView = (TextView) view.findViewById(R.id.saved_path_TextView);
        footerView.setVisibility(View.GONE);
        // The first pathNames key found in the start path is replaced by its label. The map is a
        // HashMap, so when a root and its subfolder both match, which one wins depends on
        // iteration order.
        for (Map.Entry<String, String> entry : pathNames.entrySet()) {
            if (title.contains(entry.getKey())) {
                savedPathView.setText(title.replace(entry.getKey(), entry.getValue()));
                break;
            }
        }
        listView.addFooterView(view);
        adapter = new DirChildrenAdapter(this, listView, nodes, childNodes);
        listView.setAdapter(adapter);
        setItemClickListener();
    }

    private void updatePathBar(List<String> split, String title) {
        // The bar is shown only for paths with two or more segments, and rebuilt from scratch each
        // time.
        pathContainer.setVisibility(split.size() > 1 ? View.VISIBLE : View.GONE);
        pathContainer.removeAllViews();
        // j is the index of the "TDDOWNLOAD" segment, or 0 if there is none. Each segment's click
        // listener gets both its own index and j.
        int j = 0;
        for (int k = 0; k < split.size(); k++) {
            if (split.get(k).equals("TDDOWNLOAD")) {
                j = k;
                break;
            }
        }
        for (int i = 0; i < split.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(5.0F);
            layoutParams.rightMargin = DimenUtil.dpToPx(5.0F);
            View item = createPathItem(split, i, j, title);
            pathContainer.addView(item, i, layoutParams);
        }
        // Posted with a short delay so it runs after the new segment views have been added.
        new Handler().postDelayed(new DownloadDirScrollRunnable(this), 10);
    }

    private View createPathItem(List<String> split, int index, int downloadIndex, String title) {
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.mine_download_cur_path_item, pathContainer, false);
        tv.setText(split.get(index));
        tv.setOnClickListener(new StoragePathClickListener(this, index, downloadIndex, title, split));
        return tv;
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new DownloadDirItemClickListener(this));
    }

    void handleItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row; positions at or past the adapter count, such as the
        // footer, are ignored.
        int wrapPosition = position - listView.getHeaderViewsCount();
        if (wrapPosition >= adapter.getCount()) return;

        // Pro 暂不支持下载到外接硬盘
        if(hasMultipleDisks() && isAllRootNodes() && wrapPosition < diskList.size() &&
                TextUtils.equals(diskList.get(wrapPosition).type, "extended") && TextUtils.equals(device.getDeviceType(), "13")) {
            // Reached when the partition list is showing and the clicked index, used directly as
            // an index into diskList, points at an "extended" disk on a device of type "13"; a
            // notice is shown and nothing opens.
            DialogUtil.showLoadingDialog(this, "温馨提示", "Pro暂时不支持下载到外接硬盘", "确定", null);
            return;
        }

        DirTreeNode node = (DirTreeNode) adapter.getItem(wrapPosition);
        Set<Map.Entry<String, String>> entrySet = pathNames.entrySet();
        // A row whose label and name are a pathNames key and its label is a renamed storage entry,
        // and it is pointed at a real folder before opening. If the saved path lies under that
        // key, the row opens the saved folder; otherwise it opens key + "/TDDOWNLOAD". For
        // example, key D with currentPath "D/TDDOWNLOAD/movies" gives label "D/TDDOWNLOAD/movies"
        // and name "movies". The node is changed in place.
        for (Map.Entry<String, String> entry : entrySet) {
            if (node.getLabel().equals(entry.getKey()) && node.getEncodedName().equals(entry.getValue())) {
                if (currentPath.startsWith(entry.getKey())) {
                    node.setLabel(currentPath);
                    node.setEncodedName(currentPath.substring(currentPath.lastIndexOf("/") + 1));
                } else {
                    node.setLabel(entry.getKey() + "/TDDOWNLOAD");
                    node.setEncodedName("TDDOWNLOAD");
                }
                break;
            }
        }
        XLLog.d(TAG, "mFileItemClickListener, position:" + wrapPosition);
        // Type 1 marks a folder, the same test sortNodes uses.
        if (node.getType() == 1) {
            String path = node.getLabel();
            // The scroll position is stored in the old record, which stays in pathHistory, so goUp
            // can restore it through showDirectory.
            currentRecord.setLevel(listView.getFirstVisiblePosition());
            navigateTo(path, PARTITION_TITLE);
        } else {
            // File type 2 plays on the device, type 5 opens the image viewer, type 6 creates a BT
            // task from the file's device URL, and anything else is opened or downloaded through
            // its URL.
            int fileType = FileTypeUtil.getFileType(node.getEncodedName());
            if (2 == fileType) {
                openFileItem(wrapPosition, node);
                return;
            }
            if (5 == fileType) {
                openImageViewer(wrapPosition);
                return;
            }
            if (6 == fileType) {
                OperateResourceUtil.checkLoginAndCreateBtTask(this, XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(node.getLabel()), currentRecord.getPath() + "/" + node.getEncodedName(), 1, "文件管理");
                return;
            }
            OperateResourceUtil.openResourceOrDownload(this, XZBDeviceManager.getInstance().getCurrentDevice().getFileUrl(node.getLabel()), FileUtil.getFileName(node.getLabel()), node.getSize());
        }
    }

    private void openImageViewer(int position) {
        // 在 onActivityResult 中重新启用
        leftButton.setEnabled(false);
        imageViewer = new SelectableFileList(imageItems);
        // The clicked row index is turned into an imageItems index through imageIndexMap, which
        // showDirectory filled for the same sorted rows.
        XLFileBase file = imageViewer.getFile(imageIndexMap.get(position));
        imageViewer.setCurrentFile(file);
        imageViewer.addListener(imageListener);
        OperateResourceUtil.openImageViewer(this, imageViewer, REQUEST_CODE_IMAGE);
    }

    private void openFileItem(int position, DirTreeNode node) {
        VideoFile file = new VideoFile(XZBDeviceManager.getInstance().getCurrentDevice(), position);
        // The node size is stored as the media id, as showDirectory does for images.
        file.setMediaId(node.getSize());
        file.setPath(currentRecord.getPath() + "/" + node.getEncodedName());
        String url = file.getDefaultUrl(0);
        OperateResourceUtil.playVideoOnDevice(this, url, OperateResourceUtil.OpenResourceType.file_manager);
    }

    public void navigateTo(String path, String title) {
        // The old folder is cleared from the screen, and a fresh record with level 0 is created.
        // showChildren then fills this record when the presenter replies.
        footerView.setVisibility(View.GONE);
        startPath = path;
        startName = title;
        // A null title falls back to the path's display label, if it has one.
        if (startName == null && pathNames.containsKey(path)) {
            startName = pathNames.get(path);
        }
        setTitleText(startName);
        nodes.clear();
        adapter.notifyDataSetChanged();
        currentRecord = new MineDirInfo();
        currentRecord.setDisplayName(startName);
        currentRecord.setPath(startPath);
        currentRecord.setLevel(0);
        // Sets loading, which showChildren requires before it accepts the reply.
        showTipLoading(R.string.str_filemanager_loadingfiles_tips, true);
        setCancelListener(new DownloadDirCancelListener(this));
        loadDirectory(path, title);
    }

    private boolean loadDirectory(String path, String title) {
        presenter.loadDirectory(path, title);
        return true;
    }

    public boolean hasMultipleDisks() {
        return multiDisk;
    }

    public ArrayList<XLUSBInfoResponse.DiskInfo> getDiskList() {
        return diskList;
    }

    public boolean isAllRootNodes() {
        boolean isAllRootNodes = false;
        // True only when more than one row is shown and every row's label is one of rootPaths. A
        // single row always gives false.
        if(nodes.size() > 1) {
            isAllRootNodes = true;
            for(DirTreeNode node: nodes) {
                isAllRootNodes &= rootPaths.contains(node.getLabel());
            }
        }
        return isAllRootNodes;
    }

    private boolean isAtRoot() {
        boolean isAtRoot = true;
        // With several disks the root is the partition list. With one disk it is any folder
        // outside "TDDOWNLOAD", compared case-insensitively, or no folder at all.
        if(multiDisk) {
            isAtRoot = isAllRootNodes();
        } else {
            isAtRoot = currentRecord == null || !currentRecord.getPath().toUpperCase().contains("TDDOWNLOAD");
        }
        return isAtRoot;
    }

    private boolean isInDownloadDir() {
        // For example, "/d/TDDOWNLOAD/" gives true and "/d/TDDOWNLOAD/a" gives false.
        // currentRecord must be non-null.
        return stripTrailingChars(currentRecord.getPath().toUpperCase(), "/").endsWith("TDDOWNLOAD");
    }

    final String stripTrailingChars(String s, String chars) {
        // Null or empty input is returned unchanged.
        if (s == null || s.length() == 0 || chars == null || chars.length() == 0) {
            return s;
        }
        // chars is placed raw inside a bracket expression, so it must hold characters that are
        // literal there. CASE_INSENSITIVE makes letters match in both cases.
        Pattern p = Pattern.compile("[" + chars + "]*", Pattern.CASE_INSENSITIVE);
        // Reversing turns trailing characters into leading ones that lookingAt can match. For
        // example, "a/b//" with "/" reverses to "//b/a", the match ends at 2, and reversing "b/a"
        // gives "a/b".
        StringBuffer buf = new StringBuffer(s).reverse();
        Matcher m = p.matcher(buf);
        if (m.lookingAt()) {
            int end = m.end();
            return new StringBuffer(buf.substring(end)).reverse().toString();
        } else
            return s;
    }

    private void goUp(boolean backToRoot) {
        boolean found = false;
        if (!backToRoot) {
            // The current path must contain '/'; the parent is everything before the last one. For
            // example, "A/B/C" gives "A/B".
            String parentPath = currentRecord.getPath().substring(0, currentRecord.getPath().lastIndexOf("/"));
            int pos = 0;
            // The lookup is case-insensitive. On a match the cached record is reused with no
            // reload, and the history is cut so that record is last: [A, A/B, A/B/C] becomes [A,
            // A/B].
            for (MineDirInfo record : pathHistory) {
                pos++;
                if (record.getPath().equalsIgnoreCase(parentPath)) {
                    currentRecord = record;
                    pathHistory = pathHistory.subList(0, pos);
                    found = true;
                    break;
                }
            }
            if (found) {
                showDirectory(currentRecord);
            } else {
                navigateTo(parentPath, PARTITION_TITLE);
            }
        } else {
            // The empty path asks the presenter for the top-level listing.
            navigateTo("", PARTITION_TITLE);
        }
    }

    private void setTitleText(String text) {
        titleView.setText(text);
    }

    private void showDirectory(MineDirInfo parent) {
        updatePathVisibility(parent.getPath());
        Integer level = parent.getLevel();
        String path = parent.getPath();
        // The first pathNames key in the path is replaced by its label and split on '/' for the
        // path bar. The part before "TDDOWNLOAD", or the whole path, goes with it. For example,
        // "D/TDDOWNLOAD/x" with D labelled S gives ["S","TDDOWNLOAD","x"] and "D/".
        for (Map.Entry<String, String> entry : pathNames.entrySet()) {
            if (path.contains(entry.getKey())) {
                String newPath = path.replace(entry.getKey(), entry.getValue());
                List<String> split = Arrays.asList(newPath.split("/"));
                String title = path.split("TDDOWNLOAD")[0];
                updatePathBar(split, title);
                break;
            }
        }
        setLoading(true);
        setTitleText(parent.getFileName());

        nodes.clear();
        // With a filter set, only nodes for which accept returns false are shown. In BT mode an
        // empty result switches the empty text.
        if(nodeFilter != null) {
            for(DirTreeNode node: parent.getChildren()) {
                if(!nodeFilter.accept(node))
                    nodes.add(node);
            }
            if(nodes.size() == 0 && btMode) {
                emptyText.setText(getString(R.string.mine_query_dir_empty_folder_BT));
            }
        } else {
            nodes.addAll(parent.getChildren());
        }

        // 让排序使用旧版归并排序
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        // Sorting has to come before the loop below, because imageIndexMap stores indexes into the
        // sorted list.
        sortNodes();
        imageItems.clear();
        imageIndexMap.clear();
        for (int i = 0; i < nodes.size(); i++) {
            DirTreeNode node = nodes.get(i);
            // Rows without a label get the folder path plus their name, and handleItemClick and
            // onActivityResult match on that label.
            if (TextUtils.isEmpty(node.getLabel())) {
                node.setLabel(parent.getPath() + "/" + node.getEncodedName());
            }

            // Storage roots and their private and shared folders are shown under their display
            // labels instead of raw names.
            String name = pathNames.get(node.getLabel());
            if (!TextUtils.isEmpty(name)) {
                node.setEncodedName(name);
            }
            Boolean rootFlag = rootFlags.get(node.getLabel());
            if (rootFlag != null && rootFlag) {
                node.setSelected(true);
            }
            if (FileTypeUtil.getFileType(node.getEncodedName()) == 5) {
                IndexedImageFile imageFile = new IndexedImageFile(XZBDeviceManager.getInstance().getCurrentDevice(), -1L);
                imageFile.setPath(node.getLabel());
                imageFile.setMediaId(node.getSize());
                imageFile.index = i;
                // The row index maps to the image's position in imageItems.
                imageIndexMap.put(i, imageItems.size());
                imageItems.add(imageFile);
            }
        }
        XLLog.d(TAG, "mDataForImagePager.size() :" + imageItems.size());
        adapter.notifyDataSetChanged();
        // A requested location name scrolls to the first row with that name once, and is then
        // cleared. If the name is not found it stays set, and no scroll happens.
        if (!TextUtils.isEmpty(locationName)) {
            int index = -1;
            for (int i = 0; i < nodes.size(); i++) {
                if (TextUtils.equals(locationName, nodes.get(i).getName())) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                SetPositionRunnable pageDown = new SetPositionRunnable(this, index);
                listView.postDelayed(pageDown, 50);
                locationName = null;
            }
        } else {
            // Without a location, the scroll position saved in the record's level is restored.
            listView.post(new SetPositionRunnable(this, level));
        }
    }

    private void sortNodes() {
        List<DirTreeNode> sortedDirs = new ArrayList<DirTreeNode>();
        List<DirTreeNode> sortedPhotos = new ArrayList<DirTreeNode>();
        List<DirTreeNode> sortedMovies = new ArrayList<DirTreeNode>();
        List<DirTreeNode> sortedOthers = new ArrayList<DirTreeNode>();

        long start = System.currentTimeMillis();
        // Rows are grouped as folders, images (type 5), videos (type 2) and the rest. The result
        // order is folders, videos, images, others, each group sorted on its own.
        for(DirTreeNode node: nodes) {
            if (node.getType() == 1) {
                sortedDirs.add(node);
            } else if (FileTypeUtil.getFileType(node.getEncodedName()) == 5) {
                sortedPhotos.add(node);
            } else if (FileTypeUtil.getFileType(node.getEncodedName()) == 2){
                sortedMovies.add(node);
            } else {
                sortedOthers.add(node);
            }
        }
        Collections.sort(sortedDirs, XLDirChildren.NodeComparators.dirNodeComparatorAlt);
        Collections.sort(sortedMovies, XLDirChildren.NodeComparators.dirNodeComparatorAlt);
        Collections.sort(sortedPhotos, XLDirChildren.NodeComparators.dirNodeComparatorAlt);
        Collections.sort(sortedOthers, XLDirChildren.NodeComparators.dirNodeComparator);
        nodes.clear();

        nodes.addAll(sortedDirs);
        nodes.addAll(sortedMovies);
        nodes.addAll(sortedPhotos);
        nodes.addAll(sortedOthers);
        XLLog.d(TAG,"排序所花时间"+(System.currentTimeMillis()-start));
    }

    public void applySelection(List<String> paths) {
        if (pageMode == 1) {
            if(privateMode) {
            }
        } else if (pageMode == 0) {
        }
        // Passes the paths and pageMode to the presenter, which sets the file attributes.
        presenter.setFileAttr(paths, pageMode);
    }

    @Override
    public void showTipLoading(int resId, boolean cancelable) {
        // Only one loading dialog is shown at a time. The list is disabled so taps can't start a
        // second navigation; dismissLoading2 enables it and clears the flag.
        if (!loading) {
            loading = true;
            showLoading(getString(resId), cancelable);
            listView.setEnabled(false);
        }
    }

    @Override
    public void dismissLoading2() {
        dismissLoading();
        listView.setEnabled(true);
        loading = false;
    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setLoadingCancelListener(listener);
    }

    @Override
    public void setLoading(boolean isLoading) {

    }

    private void updatePathVisibility(String currentPath) {
        // Outside any "TDDOWNLOAD" path, compared case-insensitively, only the saved-path footer
        // shows. Inside one, the path bar, save button and new-folder button show, and the left
        // button changes drawable.
        footerView.setVisibility(!currentPath.toUpperCase().contains("TDDOWNLOAD") ? View.VISIBLE : View.GONE);
        pathContainer.setVisibility(!currentPath.toUpperCase().contains("TDDOWNLOAD") ? View.GONE : View.VISIBLE);
        saveButton.setVisibility(!currentPath.toUpperCase().contains("TDDOWNLOAD") ? View.GONE : View.VISIBLE);
        // The "upper" row appears only in subfolders below TDDOWNLOAD, not at TDDOWNLOAD itself.
        upperPathView.setVisibility(currentPath.toUpperCase().contains("TDDOWNLOAD") && !stripTrailingChars(currentPath.toUpperCase(), "/").endsWith("TDDOWNLOAD") ? View.VISIBLE : View.GONE);
        rightButton.setVisibility(currentPath.toUpperCase().contains("TDDOWNLOAD") ? View.VISIBLE : View.GONE);
        leftButton.setBackgroundResource(!currentPath.toUpperCase().contains("TDDOWNLOAD") ? R.drawable.topbar_back_white_btn_selector : R.drawable.top_bar_white_delete_selector);
    }

    private void recordHistory(MineDirInfo currentRecord) {
        boolean found = false;
        // A record with the same path, matched case-sensitively, is replaced in place so history
        // order is kept; otherwise the record is appended.
        for(int i = 0; i < pathHistory.size(); i++) {
            if(pathHistory.get(i).getPath().equals(currentRecord.getPath())) {
                pathHistory.remove(i);
                pathHistory.add(i, currentRecord);
                found = true;
                break;
            }
        }
        if(!found) {
            pathHistory.add(currentRecord);
        }
    }

    @Override
    public void showChildren(XLDirChildren children, String result, String path) {
        // Replies that arrive when no load is pending are dropped.
        if (!loading) {
            return;
        }
        XLLog.d(TAG, "dirName="+result + " dirPath="+path);
        // A negative result shows a toast and stops here, leaving the empty record from navigateTo
        // in place.
        if (children.getResult() < 0) {
            Toast.makeText(this, "获取文件信息失败", Toast.LENGTH_SHORT).show();
            dismissLoading2();
            return;
        }
        dismissLoading2();
        // The name and path requested in navigateTo override what came back; an empty start path
        // keeps the returned path.
        children.setName(startName);
        if(!TextUtils.isEmpty(startPath))
            children.setPath(startPath);
        if (currentRecord != null) {
            currentRecord.setDisplayName(children.getName());
            currentRecord.setPath(children.getPath());
            currentRecord.setLevel(0);
            // Children are appended, and the record made by navigateTo starts empty. The two
            // branches do the same work and differ only in creating the record first.
            currentRecord.getChildren().addAll(children.getChildren());
            recordHistory(currentRecord);
            showDirectory(currentRecord);
        } else {
            currentRecord = new MineDirInfo();
            currentRecord.setDisplayName(children.getName());
            currentRecord.setPath(children.getPath());
            currentRecord.setLevel(0);
            currentRecord.getChildren().addAll(children.getChildren());
            recordHistory(currentRecord);
            showDirectory(currentRecord);
        }
    }

    @Override
    public void showFiles(XLFileRtnResult[] items) {

    }

    @Override
    public void appendFiles(XLFileRtnResult[] items) {

    }

    @Override
    public void showMessage(String message) {
        // A null or empty message is replaced by a generic connection-failure toast; the loading
        // state is cleared either way.
        if(message != null && !message.equals(""))
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "请求失败，请检查与下载宝是否连接正常", Toast.LENGTH_SHORT).show();
        dismissLoading2();
    }

    @Override
    public void showUsbInfo(XLUSBInfoResponse result) {
        // More than one disk switches on multi-disk mode; the top-level listing is then loaded.
        multiDisk = result.disklist.size() > 1;
        diskList = result.disklist;
        navigateTo("", PARTITION_TITLE);
    }

    @Override
    public void showCounts(XLFileCntRtnResult[] results) {
        int totalCount = 0;
        // Folder and file counts are summed over all results. For example, (120+50) and (100+40)
        // give 310, which reaches the limit of 300 and shows the warning dialog.
        for (int i = 0; i < results.length; ++i) {
            int count = results[i].dircnt + results[i].filecnt;
            totalCount += count;
        }
        if (totalCount >= 300) {
            dismissLoading2();
            showTooManyFilesDialog();
        } else if (pendingPaths != null) {
            applySelection(pendingPaths);
        } else {
            dismissLoading2();
        }
    }

    /**
     * "重新选择" in the too-many-files dialog: the pending change is dropped.
     */
    void clearPendingPaths() {
        pendingPaths = null;
    }

    private void showTooManyFilesDialog() {
        // The left button drops the pending change, and the right one continues the setting.
        StatHelperConst.file_manage_too_many_file.onEvent();
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleVisibility(View.VISIBLE);
        dialog.setTitleText("温馨提示");
        dialog.setContent(getString(R.string.str_fileattrset_toomanyfiles_tips));
        dialog.setLeftButtonText("重新选择");
        dialog.setLeftButtonListener(new ReselectClickListener(this));
        dialog.setRightButtonText("继续设置");
        dialog.setRightButtonListener(new DownloadDirRetryClickListener(this));
        dialog.show();
    }

    @Override
    public void showNoFiles() {
        // With nothing counted, pending paths are applied directly; without any, the load ends and
        // a failure event is logged.
        if (pendingPaths != null) {
            applySelection(pendingPaths);
        } else {
            dismissLoading2();
            MobclickAgent.onEvent(this, "id_minequerydir_setfileattr_fail");
        }
    }

    @Override
    public void showPath(String path) {
        showToast(path);
    }

    @Override
    public void showTip(int resId) {
        showLoadingById(resId);
    }
}

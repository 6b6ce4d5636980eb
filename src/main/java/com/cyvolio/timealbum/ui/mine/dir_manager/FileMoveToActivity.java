/*
 * Lets the user pick a destination folder on the current device and move the paths given at start
 * into it. Navigation uses a stack of DirTreeNode entries whose labels hold full paths. Tapping a
 * row pushes a node and calls loadDir, and the back key pops one and reloads the parent, so the
 * stack head is the folder being shown or loaded. The root level lists the device's partitions at
 * once, while deeper levels are fetched through requestQueryDir and a MoveToFolderCallback.
 * Creating a folder or moving is refused at the root, inside a partition's private folder, or
 * under any path that starts with a device capability string.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.DimenUtil;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDirChildren.DirTreeNode;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevFilesOptRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.view.TitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class FileMoveToActivity extends TABaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String ICON_KEY = "KEY_ICON";
    private static final String NAME_KEY = "KEY_NAME";
    private static final String PATH_KEY = "KEY_PATH";
    private static final String PRIVATE_DIR_SUFFIX = ".private";
    private static final String SHARED_DIR_SUFFIX = "shared_x9";
    private static final String SRC_PATHS_KEY = "KEY_SRC_PATHS";
    /**
     * Last adapter set, kept so onContentChanged can reattach it when the content view is replaced
     * after the first time.
     */
    private ListAdapter adapter;
    private View bottomLayout;
    /**
     * Rows of the current list, each a map with icon, display name and full path. onItemClick
     * indexes it by row position, so it must always match the adapter's data.
     */
    private List<Map<String, Object>> dirItems;
    /**
     * Folders entered so far, newest at the head through push, poll and peek. Each node's label is
     * its full path and its encoded name is shown in the path bar; an empty stack means the
     * partition list is on screen.
     */
    LinkedList<DirTreeNode> dirStack = new LinkedList();
    private View topLayout;
    ListView listView;
    private TextView emptyView;
    private Handler handler = new Handler();
    /**
     * False until the first onContentChanged, so the adapter is reattached only on later content
     * changes.
     */
    private boolean initialized = false;
    private NewFolderDialog newFolderDialog;
    private Button newButton;
    private LinearLayout pathContainer;
    HorizontalScrollView pathScrollView;
    /**
     * Private folder path of each partition, filled once in onCreate and checked before creating a
     * folder or moving.
     */
    private List<String> privateDirs = new ArrayList();
    /**
     * Id returned by the latest requestQueryDir call; each new folder load overwrites it.
     */
    long pendingRequestId = 0;
    private Button moveToButton;
    private Runnable loadTask = new MoveToFocusRunnable(this);
    /**
     * First visible row for each folder path, saved when entering a child and restored when coming
     * back. The partition list is stored under the null key, because File.getParent of a bare
     * partition id with no separator returns null, and HashMap accepts that key.
     */
    private Map<String, Integer> scrollPositions = new HashMap();
    /**
     * Maps each partition's private and shared folder paths to localized display names;
     * buildDirItems uses it to rename those rows.
     */
    private Map<String, String> sharedNames = new HashMap();
    private String[] srcPaths;
    TitleBarView titleBar;

    /**
     * Opens the picker for a result with the given request code, passing the paths to move as a
     * string array extra under SRC_PATHS_KEY.
     */
    public static void start(Activity context, String[] paths, int requestCode) {
        Intent intent = new Intent(context, FileMoveToActivity.class);
        intent.putExtra(SRC_PATHS_KEY, paths);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.srcPaths = getIntent().getStringArrayExtra("KEY_SRC_PATHS");
        if (this.srcPaths == null || this.srcPaths.length == 0) {
            // A missing or empty path list stops the activity with an exception before any view is
            // built.
            throw new RuntimeException();
        }
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
        // setContentView triggers onContentChanged, which finds listView and emptyView. initViews
        // and loadDir write to both, so this call has to come before them.
        setContentView(R.layout.activity_file_move_to);
        // Storage folders are recorded before the first listing, so renamed rows and the
        // private-folder checks have their data.
        loadStorageDirs();
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (this.newFolderDialog != null) {
            if (this.newFolderDialog.isShowing()) {
                this.newFolderDialog.dismiss();
            }
            this.newFolderDialog = null;
        }
        // Drops loadTask if it is still queued, so it cannot run on a destroyed activity.
        this.handler.removeCallbacks(this.loadTask);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set after super.finish, matching the enter animation chosen in
        // onCreate.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // poll removes the folder now on screen from the stack head.
        DirTreeNode curDir = this.dirStack.poll();
        // An empty stack means the partition list is showing, so back keeps its default handling.
        if (curDir == null) {
            return super.onKeyDown(keyCode, event);
        }
        // Example: with stack [dev1/movies, dev1], popping dev1/movies leaves dev1, so its parent
        // dev1 is loaded. Popping dev1 empties the stack, so null loads the partition list.
        // refreshMode true lets showDirList restore the saved scroll row.
        String parentPath = this.dirStack.isEmpty() ? null : new File(curDir.getLabel()).getParent();
        loadDir(parentPath, true);
        return true;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        this.emptyView = (TextView) ButterKnife.findById(this, android.R.id.empty);
        this.listView = (ListView) ButterKnife.findById(this, android.R.id.list);
        if (this.listView == null) {
            // Every load writes to listView, so a layout without android.R.id.list is rejected
            // right away.
            throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        }
        if (this.emptyView != null) {
            this.listView.setEmptyView(this.emptyView);
        }
        this.listView.setOnItemClickListener(this);
        if (this.initialized) {
            setListAdapter(this.adapter);
        }
        // loadTask is posted on every content change, and onDestroy removes it if it is still
        // queued.
        this.handler.post(this.loadTask);
        this.initialized = true;
    }

    @Override
    public void onClick(View v) {
        if (v == this.newButton) {
            showNewFolderDialog();
        } else if (v == this.moveToButton) {
            confirmMove();
        } else if (v == this.titleBar.getRightButton()) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row position indexes dirItems, which showDirList replaced together with the adapter.
        Map<String, Object> dirItem = this.dirItems.get(position);
        DirTreeNode node = new DirTreeNode(dirItem.get(NAME_KEY).toString(), 1, 0);
        node.setLabel(dirItem.get(PATH_KEY).toString());
        // The node is pushed before loading, so the stack head already names the folder being
        // fetched; refreshPathBar and the new-folder and move checks read it.
        this.dirStack.push(node);
        // The scroll row is saved under the parent of the tapped path, which is the folder on
        // screen now. Going back later loads that same path with refreshMode true and restores the
        // row.
        this.scrollPositions.put(new File(dirItem.get(PATH_KEY).toString()).getParent(), Integer.valueOf(this.listView.getFirstVisiblePosition()));
        loadDir(dirItem.get(PATH_KEY).toString(), false);
    }

    private void initViews() {
        this.titleBar = (TitleBarView) ButterKnife.findById(this, R.id.title_bar_view);
        View titleBarLayout = ButterKnife.findById(this.titleBar, R.id.title_bar);
        titleBarLayout.setBackgroundResource(R.color.theme_blue);
        this.titleBar.getTitleText().setText("根目录");
        this.titleBar.getTitleText().setTextColor(getResources().getColor(R.color.white));
        this.titleBar.getTitleText().setVisibility(View.VISIBLE);
        this.titleBar.getLeftButton().setVisibility(View.INVISIBLE);
        this.titleBar.getRightButton().setVisibility(View.VISIBLE);
        this.titleBar.getRightButton().setText("取消");
        this.titleBar.getRightButton().setOnClickListener(this);
        this.topLayout = ButterKnife.findById(this, R.id.top_layout);
        this.bottomLayout = ButterKnife.findById(this, R.id.bottom_layout);
        this.pathScrollView = (HorizontalScrollView) ButterKnife.findById(this, R.id.scrollview);
        this.pathContainer = (LinearLayout) ButterKnife.findById(this, R.id.current_path_container);
        this.newButton = (Button) ButterKnife.findById(this, R.id.new_button);
        this.moveToButton = (Button) ButterKnife.findById(this, R.id.move_to_button);
        this.newButton.setOnClickListener(this);
        this.moveToButton.setOnClickListener(this);
        // Appends the number of source paths to the button text; three paths give the label
        // followed by (3).
        this.moveToButton.setText(this.moveToButton.getText() + "(" + this.srcPaths.length + ")");
        // Browsing always starts at the partition list.
        loadDir(null, false);
    }

    /**
     * Without a current device nothing is recorded; loadDir then shows its no-device state.
     */
    private void loadStorageDirs() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            // Example: partition id dev1 yields dev1/.private and dev1/shared_x9 as display-name
            // keys, and dev1/.private as a private folder.
            for (XZBDeviceDetail deviceDetail : XZBDeviceManager.getInstance().getPartitionsByXzbId(currentDevice.getHardwareVersion())) {
                String privateDir = deviceDetail.getDeviceId() + "/" + PRIVATE_DIR_SUFFIX;
                String sharedDir = deviceDetail.getDeviceId() + "/" + "shared_x9";
                this.sharedNames.put(privateDir, getString(R.string.str_filemanager_privatefile));
                this.sharedNames.put(sharedDir, getString(R.string.str_filemanager_sharefile));
                this.privateDirs.add(privateDir);
            }
        }
    }

    /**
     * Has three outcomes. No current device gives an empty list with the top and bottom bars
     * hidden. A null or empty path lists the partitions at once. Any other path starts an
     * asynchronous folder query, whose MoveToFolderCallback receives the path and refreshMode.
     */
    void loadDir(String path, boolean refreshMode) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            setListAdapter(null);
            showEmptyHint(R.drawable.empty_nodev, "当前手机未连接设备");
            setTopVisible(false);
            setBottomVisible(false);
            this.titleBar.getTitleText().setText("未连接设备");
        } else if (TextUtils.isEmpty(path)) {
            // Rebuilt before the list, so with an empty stack the path bar shows only its
            // placeholder label.
            refreshPathBar();
            showDirList(path, buildDeviceItems(XZBDeviceManager.getInstance().getPartitionsByXzbId(currentDevice.getHardwareVersion())), refreshMode);
            this.titleBar.getTitleText().setText("根目录");
        } else {
            // The list on screen is left as it is here; only the request id is kept.
            this.pendingRequestId = currentDevice.requestQueryDir(path, 0, 0, new MoveToFolderCallback(this, path, refreshMode));
        }
    }

    /**
     * One row per partition, with the partition's device id as its path, so tapping it pushes a
     * node labelled with that id.
     */
    private List<Map<String, Object>> buildDeviceItems(List<XZBDeviceDetail> devices) {
        List<Map<String, Object>> list = new ArrayList();
        for (XZBDeviceDetail deviceDetail : devices) {
            Map<String, Object> item = new HashMap();
            item.put("KEY_ICON", Integer.valueOf(R.drawable.query_dir_folder));
            item.put(NAME_KEY, deviceDetail.getName());
            item.put("KEY_PATH", deviceDetail.getDeviceId());
            list.add(item);
        }
        return list;
    }

    /**
     * Keeps only folders, since the target must be a folder; an empty input gives an empty list.
     * Each row's path is parentPath, the separator, then the encoded name.
     */
    List<Map<String, Object>> buildDirItems(String parentPath, ArrayList<DirTreeNode> files) {
        List<Map<String, Object>> result = new ArrayList();
        Iterator it = files.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            DirTreeNode node = (DirTreeNode) it.next();
            if (node.isFolder()) {
                String path = parentPath + File.separator + node.getEncodedName();
                Map<String, Object> item = new HashMap();
                item.put("KEY_ICON", Integer.valueOf(R.drawable.query_dir_folder));
                // Example: parentPath dev1 and folder .private give dev1/.private, which matches a
                // sharedNames key, so the row shows the localized private-files name instead of
                // the raw name.
                item.put(NAME_KEY, this.sharedNames.containsKey(path) ? this.sharedNames.get(path) : node.getEncodedName());
                item.put("KEY_PATH", path);
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Rebuilds the path bar from scratch: an empty stack gets one placeholder label with no icon,
     * and otherwise each stack entry gets its own clickable label.
     */
    final void refreshPathBar() {
        this.pathContainer.removeAllViews();
        if (this.dirStack.isEmpty()) {
            TextView path = (TextView) LayoutInflater.from(this).inflate(R.layout.mine_download_cur_path_item, this.pathContainer, false);
            path.setText("选择目标文件夹");
            path.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.leftMargin = DimenUtil.dpToPx(5.0f);
            lp.rightMargin = DimenUtil.dpToPx(5.0f);
            this.pathContainer.addView(path, lp);
        } else {
            // push puts new folders at the head, so walking from size-1 down to 0 adds labels from
            // the outermost folder to the current one. For example, stack [dev1/a/b, dev1/a, dev1]
            // shows the names of dev1, then a, then b.
            for (int i = this.dirStack.size() - 1; i >= 0; i--) {
                TextView path = (TextView) LayoutInflater.from(this).inflate(R.layout.mine_download_cur_path_item, this.pathContainer, false);
                path.setText(this.dirStack.get(i).getEncodedName());
                // Each label keeps its node as the view tag, so the PathClickListener can reach it
                // through the clicked view.
                path.setTag(this.dirStack.get(i));
                path.setOnClickListener(new PathClickListener(this));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.leftMargin = DimenUtil.dpToPx(5.0f);
                lp.rightMargin = DimenUtil.dpToPx(5.0f);
                this.pathContainer.addView(path, lp);
            }
        }
        // MoveToScrollRunnable is posted 10 ms later, after the labels above have been added.
        this.handler.postDelayed(new MoveToScrollRunnable(this), 10);
    }

    /**
     * dirItems is replaced together with the adapter, so row positions in onItemClick stay aligned
     * with what is shown.
     */
    void showDirList(String path, List<Map<String, Object>> items, boolean refresh) {
        this.dirItems = items;
        ListAdapter listAdapter = new SimpleAdapter(this, items, R.layout.item_file_move_to, new String[]{"KEY_ICON", NAME_KEY}, new int[]{R.id.icon, R.id.text});
        setListAdapter(listAdapter);
        // The hint is set on every load, but the ListView shows its empty view only when the list
        // has no rows.
        showEmptyHint(R.drawable.no_files, "该目录下没有文件夹");
        setTopVisible(true);
        setBottomVisible(true);
        Integer position = this.scrollPositions.get(path);
        // The saved row is restored only when coming back with refresh true; entering a folder
        // does not restore one.
        if (position != null && refresh) {
            this.listView.setSelection(position.intValue());
        }
    }

    /**
     * Synchronized on the activity. The adapter is stored so onContentChanged can reattach it, and
     * null clears the list.
     */
    void setListAdapter(ListAdapter listAdapter) {
        synchronized (this) {
            this.adapter = listAdapter;
            this.listView.setAdapter(listAdapter);
        }
    }

    void setTopVisible(boolean visible) {
        this.topLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    final void setBottomVisible(boolean visible) {
        this.bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the drawable above the text of the empty view.
     */
    void showEmptyHint(int resId, String text) {
        this.emptyView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
        this.emptyView.setText(text);
    }

    private void showNewFolderDialog() {
        // No folder can be created at the partition list level.
        if (this.dirStack.isEmpty()) {
            showLoadingById(R.string.file_cannot_newfolder_in_root);
            return;
        }
        String curDirPath = this.dirStack.peek().getLabel();
        boolean isInPrivate = false;
        for (String privateDir : this.privateDirs) {
            // A match needs the exact path or the path plus a separator, so dev1/.private/x counts
            // but dev1/.privateX does not.
            isInPrivate |= curDirPath.equals(privateDir) || curDirPath.startsWith(privateDir + File.separator);
        }
        boolean isInSystemDir = false;
        // Any capability string of the current device that is a prefix of the path marks it as a
        // system folder.
        for (String systemCapa : XZBDeviceManager.getInstance().getCurrentDevice().getAllCapabilities()) {
            isInSystemDir |= curDirPath.startsWith(systemCapa);
        }
        // The private check comes first, so a path that is both private and system gets the
        // private message.
        if (isInPrivate) {
            showLoadingById(R.string.file_cannot_newfolder_in_private);
        } else if (isInSystemDir) {
            showLoadingById(R.string.file_cannot_newfolder_in_sys);
        } else {
            // The dialog and its NewFolderCallback are created on first use and then reused;
            // showForPath is given the current folder on every open.
            if (this.newFolderDialog == null) {
                this.newFolderDialog = new NewFolderDialog(this, new NewFolderCallback(this, curDirPath));
            }
            this.newFolderDialog.showForPath(curDirPath);
            this.newFolderDialog.show();
        }
    }

    /**
     * Applies the same root, private and system checks as the new-folder dialog, each with a
     * move-specific message, and sends the move only when all three pass.
     */
    private void confirmMove() {
        if (this.dirStack.isEmpty()) {
            showLoadingById(R.string.file_cannot_movefile_to_root);
            return;
        }
        String targetPath = this.dirStack.peek().getLabel();
        boolean isInPrivate = false;
        for (String privateDir : this.privateDirs) {
            isInPrivate |= targetPath.equals(privateDir) || targetPath.startsWith(privateDir + File.separator);
        }
        boolean isInSystemDir = false;
        for (String systemCapa : XZBDeviceManager.getInstance().getCurrentDevice().getAllCapabilities()) {
            isInSystemDir |= targetPath.startsWith(systemCapa);
        }
        if (isInPrivate) {
            showLoadingById(R.string.file_cannot_movefile_to_private);
        } else if (isInSystemDir) {
            showLoadingById(R.string.file_cannot_movefile_to_sys);
        } else {
            showLoading("正在移动...", true);
            // Arrays.asList wraps srcPaths as a fixed-size list view backed by the array.
            List<String> srcPathList = Arrays.asList(this.srcPaths);
            List<String> targetPathList = new ArrayList<>();
            int size = srcPathList.size();
            // There is one target entry per source, all the same folder; three sources give three
            // copies of targetPath.
            for (int i = 0; i < size; i++) {
                targetPathList.add(targetPath);
            }
            DevFilesOptRequest requestOp = new DevFilesOptRequest(XZBDeviceManager.getInstance().getCurrentDevice(), new MoveFilesCallback(this), 0);
            requestOp.setOperation(0, 1, srcPathList, targetPathList);
            // The request is queued on the network RequestManager, a different class from the
            // diagnose RequestManager, and MoveFilesCallback receives its response.
            RequestManager.getInstance().getRequestQueue().add(requestOp);
        }
    }
}

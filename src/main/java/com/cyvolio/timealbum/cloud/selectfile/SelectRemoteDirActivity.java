/*
 * Lets the user browse a connected device's disks and folders, then either returns the chosen
 * folder to the caller or queues an upload of a local file into it. Navigation state lives in
 * dirEntries, dirDepth and currentDir, which the request callbacks rewrite when replies arrive;
 * queryDir and queryDiskInfo only send requests. Depth 0 is the disk list with no current
 * directory, depth 1 a partition root, and each deeper folder adds one, which goBack relies on to
 * trim the path. Folder creation and selection are refused below depth 1.
 */
package com.cyvolio.timealbum.cloud.selectfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.a.NewFolderDialog;
import com.cyvolio.timealbum.cloud.selectfile.util.RemoteFile;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.QueryDirRequest;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectRemoteDirActivity extends CloudBaseActivity {
    /** 选择目录操作 **/
    public static final int TYPE_SELECT = 0;
    /** 上传操作 **/
    public static final int TYPE_UPLOAD = 1;

    private Button backButton;
    TextView titleView;
    private TextView cancelView;
    private ListView filesList;
    private TextView newFolderView, selectView;

    /** 顶部显示路径信息 */
    TextView dirPathView;

    /** 默认打开的目录 */
    private String defaultDir;
    /**
     * Found by matching the device_id extra against hardware versions, or else taken as the
     * current device; requests are skipped while it is null.
     */
    XLDevice device;
    /** 作为上传任务类型时候需要提供该字段 */
    private String localFilePath;

    /** 当前页面类型，目录选择或者上传 */
    private int type;

    // 数据模型
    /** 显示当前目录下的子节点 */
    List<RemoteFile> dirEntries;
    /** 目录列表适配器 */
    BaseAdapter listAdapter;
    /**
     * 0代表根目录，1代表盘符，2及所有以上
     */
    int dirDepth;
    /** 当前目录 */
    String currentDir;
    /** 选择磁盘时记录磁盘名 */
    String currentDirName;

    /** 错误提示界面 */
    private LinearLayout errorInfoLayout;

    /**
     * Created once on first use and reused, with its target path reset each time it is shown.
     */
    private NewFolderDialog newFolderDialog;

    private static final String ROOT_TITLE = "我的硬盘";
    private static final String DEVICE_OFFLINE_TIP = "设备未连接，请先连接设备";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_select_remote_dir);

        initIntentData();
        initViews();
        loadInitialDir();
    }

    private void initIntentData() {
        dirEntries = new ArrayList<RemoteFile>();

        // type defaults to TYPE_SELECT; TYPE_UPLOAD also requires the local_file_path extra.
        type = getIntent().getIntExtra("type", TYPE_SELECT);
        localFilePath = getIntent().getStringExtra("local_file_path");
        if (type == TYPE_UPLOAD && localFilePath == null) {// 上传文件不存在
            ToastUtil.getInstance().show2(getString(R.string.cloud_upload_file_not_exist));
            finish();
        }

        String gotDeviceId = getIntent().getStringExtra("device_id");
        if (!TextUtils.isEmpty(gotDeviceId)) {
            List<XLDevice> devices = XZBDeviceManager.getInstance().getRealDevices();
            for (XLDevice d : devices) {
                // Matching is on hardware version; if no device matches, device stays null and the
                // activity finishes.
                if (gotDeviceId.equals(d.getHardwareVersion())) {
                    device = d;
                    break;
                }
            }

        } else {
            device = XZBDeviceManager.getInstance().getCurrentDevice();// 没有则返回null
        }

        if (device == null) {
            ToastUtil.getInstance().show2(DEVICE_OFFLINE_TIP);
            finish();
        }

        defaultDir = getIntent().getStringExtra("default_dir");
        // Only a default path that splits into more than three parts is reopened; in that case the
        // device is also asked for USB info through SelectRemoteDirCallback.
        if (device != null && null != defaultDir && (defaultDir.split("/").length > 3)) {
            device.requestUsbInfo(new SelectRemoteDirCallback(this));
        }
    }

    private void initViews() {
        backButton = ButterKnife.findById(activity, R.id.btn_back);
        titleView = ButterKnife.findById(activity, R.id.tv_title);
        cancelView = ButterKnife.findById(activity, R.id.tv_cancel);
        filesList = ButterKnife.findById(activity, R.id.lv_files_list);
        newFolderView = ButterKnife.findById(activity, R.id.tv_new_folder);
        selectView = ButterKnife.findById(activity, R.id.tv_select);
        dirPathView = ButterKnife.findById(activity, R.id.tv_dir_path);

        // The empty view appears whenever dirEntries is empty, such as in an empty folder.
        filesList.setEmptyView(ButterKnife.findById(activity, R.id.ll_empty_view));

        errorInfoLayout = ButterKnife.findById(activity, R.id.ll_error_info);
        errorInfoLayout.setVisibility(View.GONE);
        ImageView errorItemIcon = ButterKnife.findById(activity, R.id.iv_error_icon);
        TextView errorItemTip = ButterKnife.findById(activity, R.id.tv_error_tip);
        TextView errorItemAction = ButterKnife.findById(activity, R.id.tv_error_action);
        errorItemIcon.setImageResource(R.drawable.ic_pageerror);
        errorItemTip.setText(getString(R.string.cloud_obtain_disk_info_fail));
        errorItemAction.setText(getString(R.string.error_view_action));
        // The retry action goes through onClick, which hides this layout and requests disk info
        // again.
        errorItemAction.setOnClickListener(this);

        backButton.setOnClickListener(this);
        titleView.setText(ROOT_TITLE);
        dirPathView.setText(ROOT_TITLE);
        newFolderView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        selectView.setOnClickListener(this);

        // Upload pages label the confirm button as save, and selection pages label it as select.
        if (type == TYPE_UPLOAD)
            selectView.setText(getString(R.string.cloud_save));
        else
            selectView.setText(getString(R.string.cloud_select));
    }

    private void loadInitialDir() {
        initListAdapter();

        // 用目录路径来回退到上次的目录节点, 不足4段不需要打开目录
        if (!TextUtils.isEmpty(defaultDir) && (defaultDir.split("/").length > 3)) {
            // Depth comes from the part count: "/a/b/c" splits into "", "a", "b", "c", giving 4 -
            // 3 = 1. The query passes a change of 0, so this depth is kept on success.
            dirDepth = defaultDir.split("/").length - 3;
            currentDir = defaultDir;
            titleView.setText(RemoteFilePathUtil.getInstance().getDirLabel(currentDir));
            queryDir(currentDir, 0);
        } else {
            dirDepth = 0;
            currentDir = null;
            queryDiskInfo();
        }
    }

    private void initListAdapter() {
        // The adapter and the click listener both read and drive this activity's shared list and
        // depth.
        listAdapter = new RemoteDirAdapter(this);
        filesList.setAdapter(listAdapter);
        filesList.setOnItemClickListener(new RemoteDirItemClickListener(this));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.btn_back:// 返回
            goBack();
            break;
        case R.id.tv_cancel:// 关闭目录选择
            finish();
            break;
        case R.id.tv_new_folder:// 新建文件夹
            // Below depth 1 the user is still on the disk list, where there is no folder to create
            // into.
            if (dirDepth < 1) {
                ToastUtil.getInstance().show2(getString(R.string.cloud_to_select_disk));
            } else
                showNewFolderDialog();
            break;
        case R.id.tv_select:// 选择保存当前目录
            if (dirDepth < 1) {
                ToastUtil.getInstance().show2(getString(R.string.cloud_to_select_disk));
            } else if (type == TYPE_UPLOAD) {// 创建上传任务
                // The activity opens the main cloud tab and closes only when the upload manager
                // accepts the task; otherwise it stays open.
                UploadTaskInfo uti = UploadTaskInfo.createUploadTask(device, localFilePath, currentDir);
                if (UploadManager.getInstance().addTask(uti)) {
                    XZBMainActivity.startOnTab(activity, "cloud");
                    finish();
                }
            } else {// 传递目录
                Intent intent = new Intent();
                intent.putExtra("selectedDir", currentDir);
                // At depth 1 the caller also gets the clicked disk's name, matching the title
                // shown there.
                if (dirDepth == 1 && !TextUtils.isEmpty(currentDirName)) {//当是硬盘下的第一层时候需要处理名称
                    intent.putExtra("selectedDirName", currentDirName);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            break;
        case R.id.tv_error_action:// 重试查看硬盘信息
            // Retry starts over from the disk list.
            errorInfoLayout.setVisibility(View.GONE);
            dirDepth = 0;
            currentDir = null;
            queryDiskInfo();
            break;
        default:
            break;
        }
    }

    /**
     * 显示新建文件夹的对话框并处理结果回调
     */
    private void showNewFolderDialog() {
        if (newFolderDialog == null)
            newFolderDialog = new NewFolderDialog(cloudActivity, new NewFolderCallback(this));
        // Sets the target before showing, so a reused dialog creates the folder inside the one now
        // shown.
        newFolderDialog.showForPath(currentDir);
        newFolderDialog.show();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Depth 1 returns to the disk list, where DiskInfoCallback resets depth to 0. Deeper
        // levels query the parent with -1; for example, "/a/b/c" becomes "/a/b".
        if (dirDepth < 1)
            finish();
        else if (dirDepth == 1) {
            queryDiskInfo();// 回到磁盘选择状态
        } else {
            String lastPath = currentDir.substring(0, currentDir.lastIndexOf("/"));
            queryDir(lastPath, -1);
        }
    }

    /**
     * 查询目录内容，结果在回调中更新列表
     */
    final void queryDir(String folderPath, int incDepth) {
        XLLog.d(TAG, "QueryDir  " + folderPath + ";  " + "当前选择的设备：" + device);

        // With no device nothing is sent, so no loading view or callback follows.
        if (device != null) {
            cloudActivity.showLoading(getString(R.string.cloud_querying_dir), true);
            // The callback keeps folderPath and incDepth so the reply can set currentDir and
            // adjust dirDepth only if the listing succeeds.
            QueryDirRequest getDiskInfoRequest = new QueryDirRequest(device, folderPath, 0L, 0, new DirQueryCallback(
                    this, folderPath, incDepth), 0);
            RequestManager.getInstance().getRequestQueue().add(getDiskInfoRequest);
        }
    }

    /**
     * 获取硬盘信息, 如果成功就更新列表，如果错误需要显示异常提示界面
     */
    final void queryDiskInfo() {
        XLLog.d(TAG, "getUSBInfo  " + "当前选择的设备：" + device);

        if (device != null) {
            cloudActivity.showLoading(getString(R.string.cloud_obtaining_disk_info), true);
            // DiskInfoCallback dismisses the loading view and rebuilds the list when the reply
            // arrives.
            device.requestUsbInfo(new DiskInfoCallback(this));
        } else {
            ToastUtil.getInstance().show2(DEVICE_OFFLINE_TIP);
            showErrorState();
        }
    }

    /**
     * Resets to an empty disk-level view with the root title and shows the error layout, whose
     * retry action queries disk info again.
     */
    final void showErrorState() {
        dirEntries.clear();
        listAdapter.notifyDataSetChanged();
        dirDepth = 0;
        currentDir = null;
        titleView.setText(ROOT_TITLE);
        dirPathView.setText(ROOT_TITLE);

        errorInfoLayout.setVisibility(View.VISIBLE);
    }
}

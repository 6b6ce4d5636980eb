/*
 * Takes a file path handed in by another app, either the "local_file_path" extra or a file-scheme
 * EXTRA_STREAM uri, and queues its upload to a directory on the current device. The path is made
 * canonical and dropped when it points into this app's data directory. Login state and the current
 * device decide whether the directory picker and upload button are enabled. refreshDeviceStatus
 * re-evaluates this on resume, on login, on device change and after a device is picked. A
 * successful addTask opens the main screen's cloud tab and closes this one.
 */
package com.cyvolio.timealbum.cloud.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.cloud.CloudBaseActivity;
import com.cyvolio.timealbum.cloud.selectfile.SelectRemoteDirActivity;
import com.cyvolio.timealbum.cloud.selectfile.util.ThumbnailCache;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadManager;
import com.cyvolio.timealbum.cloud.transmit.upload.UploadTaskInfo;
import com.cyvolio.timealbum.cloud.utils.RemoteFilePathUtil;
import com.cyvolio.timealbum.cloud.utils.StorageUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.util.FileTypeUtil;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.ToastUtil;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 接收第三方App传入的本地文件(local_file_path)，上传至设备.
 */
public class ReceiveFileActivity extends CloudBaseActivity {

    /**
     * Request codes for the directory picker and the device picker; onActivityResult tells the two
     * results apart by them.
     */
    private static final int REQUEST_SELECT_DIR = 0x1001;
    private static final int REQUEST_SELECT_DEVICE = 0x1002;

    private TextView cancelButton;
    private ImageView iconView;
    private TextView fileNameView;
    private TextView fileSizeView;
    private LinearLayout deviceViewLayout;
    private LinearLayout notLoginLayout;
    private TextView loginButton;
    private LinearLayout deviceInfoLayout;
    private TextView deviceNameView;
    private TextView deviceInfoView;
    private TextView errorMsgView;
    private TextView selectDirView;
    private TextView uploadButton;

    private String localFilePath;
    /**
     * Target directory on the device; it starts as the default from
     * RemoteFilePathUtil.getDownloadPath and is replaced by a picker result, while remoteDirName
     * holds its display label.
     */
    private String remoteDir;
    private String remoteDirName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_receive_file);
        readLocalPath();
        initViews();
        loadFileInfo();
    }

    private void readLocalPath() {
        String targetFilePath = getIntent().getStringExtra("local_file_path");
        // A file another app shares (ACTION_SEND) comes as a file uri in EXTRA_STREAM.
        Uri stream = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        // The explicit extra wins; the stream uri is used only when the extra is missing and its
        // scheme is "file", so a content uri leaves the path empty.
        if (targetFilePath == null && stream != null && "file".equals(stream.getScheme())) {
            targetFilePath = stream.getPath();
        }
        // null becomes an empty string, which later fails the exists check in loadFileInfo and the
        // upload check in onClick.
        localFilePath = targetFilePath == null ? "" : resolveSharedPath(targetFilePath);
    }

    private String resolveSharedPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        try {
            // Both paths are made canonical before comparing, so "..", "." and symbolic links are
            // resolved; for example <dataDir>/cache/../files/x resolves to <dataDir>/files/x and
            // is rejected.
            String target = new File(path).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/data/data/appX" from matching a
            // data directory "/data/data/app", and the equals test catches the directory itself.
            // An empty return makes the file show as not existing.
            if (target.equals(dataDir) || target.startsWith(dataDir + File.separator)) {
                return "";
            }
            return target;
        } catch (IOException e) {
            // A path that cannot be resolved is treated like a rejected one and becomes empty.
            return "";
        }
    }

    private void initViews() {
        cancelButton = (TextView) ButterKnife.findById(activity, R.id.tv_cancel);
        iconView = (ImageView) ButterKnife.findById(activity, R.id.iv_icon);
        fileNameView = (TextView) ButterKnife.findById(activity, R.id.tv_file_name);
        fileSizeView = (TextView) ButterKnife.findById(activity, R.id.tv_file_size);
        deviceViewLayout = (LinearLayout) ButterKnife.findById(activity, R.id.ll_device_view);
        notLoginLayout = (LinearLayout) ButterKnife.findById(activity, R.id.ll_not_login);
        loginButton = (TextView) ButterKnife.findById(activity, R.id.tv_login);
        deviceInfoLayout = (LinearLayout) ButterKnife.findById(activity, R.id.ll_device_info);
        deviceNameView = (TextView) ButterKnife.findById(activity, R.id.tv_device_name);
        deviceInfoView = (TextView) ButterKnife.findById(activity, R.id.tv_device_info);
        errorMsgView = (TextView) ButterKnife.findById(activity, R.id.tv_err_msg);
        selectDirView = (TextView) ButterKnife.findById(activity, R.id.tv_select_upload_dir);
        uploadButton = (TextView) ButterKnife.findById(activity, R.id.tv_upload);
        cancelButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        deviceInfoLayout.setOnClickListener(this);
        selectDirView.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        // Clickability is kept on; setEnabled controls whether the directory picker can be opened.
        selectDirView.setClickable(true);
    }

    private void loadFileInfo() {
        // Subscribes here, during onCreate, so login and device change events reach
        // refreshDeviceStatus; onDestroy unsubscribes.
        EventBus.getDefault().register(this);
        File localFile = new File(localFilePath);
        if (localFile.exists()) {
            int type = FileTypeUtil.getFileType(localFile.getName());
            iconView.setImageResource(FileTypeUtil.getFileIcon(localFile.getName()));
            if(type == 5) {
                DiskImageLoader.displayImage("file://" + localFile.getAbsolutePath(), iconView);
            } else if(type == 2) {
                iconView.setTag(localFile.getPath());
                ThumbnailCache.getInstance().loadThumbnail(localFile.getAbsolutePath(), iconView);
            }
            fileNameView.setText(localFile.getName());
            fileSizeView.setText(StorageUtil.formatFileSize(localFile.length(), 2));
        } else {
            iconView.setImageResource(R.drawable.query_dir_unknown);
            fileNameView.setText(String.format(getString(R.string.cloud_file_not_exist), localFile.getName()));
            // For a missing file, the name is shown in opaque red with a not-exist message, the
            // size is fixed at "0B", and the upload click later refuses it.
            fileNameView.setTextColor(0xFFFF0000);
            fileSizeView.setText("0B");
        }
        // isLoggedIn also sets the layouts and buttons. When logged out, the login screen opens
        // straight away, and the outcome is picked up later through LoginSuccessEvent or onResume.
        if (isLoggedIn()) {
            refreshDeviceStatus();
        } else {
            PhoneLoginActivity.start(activity);
        }
        // The default directory is worked out from the current device and the file path, and the
        // text shows remoteDirName when it is non-empty, otherwise the default directory's label.
        remoteDir = RemoteFilePathUtil.getDownloadPath(XZBDeviceManager.getInstance().getCurrentDevice(), localFilePath);
        remoteDirName = RemoteFilePathUtil.getInstance().getDirLabel(remoteDir);
        selectDirView.setText(String.format(getString(R.string.cloud_upload_to_dir), showLoading(remoteDir)));
    }

    private String showLoading(String defaultDir) {
        // Returns remoteDirName when set, otherwise asks RemoteFilePathUtil for the label of
        // defaultDir.
        return !TextUtils.isEmpty(remoteDirName) ? remoteDirName : RemoteFilePathUtil.getInstance().getDirLabel(defaultDir);
    }

    /**
     * Not a pure check: each call also swaps the device and not-logged-in layouts and enables or
     * disables the directory picker and upload button. Logged in means user info exists and
     * reports isLoaded.
     */
    private boolean isLoggedIn() {
        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        boolean isLoggedIn = true;
        if (userInfo == null || !userInfo.isLoaded()) {
            deviceViewLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.VISIBLE);
            selectDirView.setEnabled(false);
            uploadButton.setEnabled(false);
            isLoggedIn = false;
        } else {
            deviceViewLayout.setVisibility(View.VISIBLE);
            notLoginLayout.setVisibility(View.GONE);
            selectDirView.setEnabled(true);
            uploadButton.setEnabled(true);
        }
        return isLoggedIn;
    }

    private void refreshDeviceStatus() {
        // Because isLoggedIn enables both buttons when logged in, the device branches below must
        // set them again; they stay enabled only for a device where isRemoteAndFlagSet is true.
        if (!isLoggedIn()) {
            return;
        }
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice == null) {
            DialogUtil.showNeedConnectDialog(activity);
            deviceNameView.setText(getString(R.string.cloud_tip_no_device));
            deviceNameView.setEnabled(false);
            deviceInfoView.setVisibility(View.GONE);
            errorMsgView.setVisibility(View.GONE);
            selectDirView.setEnabled(false);
            uploadButton.setEnabled(false);
        } else {
            if (curDevice.isRemoteAndFlagSet()) {
                deviceNameView.setText(curDevice.getSerialNumber() + "\t(在线)");
                deviceNameView.setEnabled(true);
                long totalSpace = curDevice.getTotalSpace();
                // The used/total line, each value formatted with 2 as the second argument and
                // joined by "/", shows only when totalSpace is positive and hasOnlineFlag is set;
                // otherwise it is hidden.
                if (totalSpace > 0 && curDevice.hasOnlineFlag()) {
                    deviceInfoView.setVisibility(View.VISIBLE);
                    deviceInfoView.setText(StorageUtil.formatFileSize(curDevice.getUsedSpace(), 2)
                            + "/" + StorageUtil.formatFileSize(totalSpace, 2));
                } else {
                    deviceInfoView.setVisibility(View.GONE);
                }
                errorMsgView.setVisibility(View.GONE);
                selectDirView.setEnabled(true);
                uploadButton.setEnabled(true);
            } else {
                // A device that fails isRemoteAndFlagSet is marked offline, the error message is
                // shown, and picking a directory or uploading is blocked.
                deviceNameView.setText(curDevice.getSerialNumber() + "\t(离线)");
                deviceNameView.setEnabled(false);
                deviceInfoView.setVisibility(View.GONE);
                errorMsgView.setVisibility(View.VISIBLE);
                selectDirView.setEnabled(false);
                uploadButton.setEnabled(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, which picks up a login or device change made in
        // another activity; on first start it repeats the check loadFileInfo already did.
        refreshDeviceStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        refreshDeviceStatus();
    }

    public void onEventMainThread(DeviceChangeEvent event) {
        refreshDeviceStatus();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Read once per click; only the directory case uses it.
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_device_info:
                // The device picker opens only when logged in and at least one real device exists;
                // otherwise the connect dialog shows.
                if (isLoggedIn()) {
                    List<XLDevice> realDevices = XZBDeviceManager.getInstance().getRealDevices();
                    if (realDevices == null || realDevices.size() == 0) {
                        DialogUtil.showNeedConnectDialog(activity);
                    } else {
                        startActivityForResult(new Intent(activity, SelectSaveDeviceActivity.class), REQUEST_SELECT_DEVICE);
                    }
                }
                break;
            case R.id.tv_login:
                PhoneLoginActivity.start(activity);
                break;
            case R.id.tv_select_upload_dir:
                // Guarded again here because the view stays clickable. The device's
                // getHardwareVersion value goes out as "device_id" and the current remoteDir as
                // "default_dir".
                if (device != null && device.isRemoteAndFlagSet()) {
                    Intent selectDirIntent = new Intent(activity, SelectRemoteDirActivity.class);
                    selectDirIntent.putExtra("device_id", device.getHardwareVersion());
                    selectDirIntent.putExtra("default_dir", remoteDir);
                    startActivityForResult(selectDirIntent, REQUEST_SELECT_DIR);
                }
                break;
            case R.id.tv_upload:
                // Checks run in order: a directory must be chosen, then the local file must still
                // exist, so a file deleted after the screen opened is caught here.
                if (TextUtils.isEmpty(remoteDir)) {
                    ToastUtil.getInstance().show2(getString(R.string.cloud_select_upload_to_dir));
                    break;
                }
                if (TextUtils.isEmpty(localFilePath) || !new File(localFilePath).exists()) {
                    ToastUtil.getInstance().show2(getString(R.string.cloud_upload_file_not_exist));
                    break;
                }
                UploadTaskInfo taskInfo = UploadTaskInfo.createUploadTask(localFilePath, remoteDir);
                // When addTask returns false the code only logs that the task already exists and
                // keeps this screen open; true moves to the cloud tab of the main screen and
                // finishes.
                boolean addRet = UploadManager.getInstance().addTask(taskInfo);
                if (addRet) {
                    XZBMainActivity.startOnTab(activity, "cloud");
                    finish();
                } else {
                    XLLog.d(TAG, localFilePath + "任务已存在");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_DIR:
                // The directory picker returns both the path and its label as extras, and they
                // replace the current choice.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    remoteDir = data.getStringExtra("selectedDir");
                    remoteDirName = data.getStringExtra("selectedDirName");
                    selectDirView.setText(String.format(getString(R.string.cloud_upload_to_dir), showLoading(remoteDir)));
                }
                break;
            case REQUEST_SELECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    // After a device is picked the earlier directory choice is discarded: status
                    // is redrawn, and the default directory and its label are recomputed for the
                    // now current device.
                    refreshDeviceStatus();
                    remoteDir = RemoteFilePathUtil.getDownloadPath(XZBDeviceManager.getInstance().getCurrentDevice(), localFilePath);
                    remoteDirName = RemoteFilePathUtil.getInstance().getDirLabel(remoteDir);
                    selectDirView.setText(String.format(getString(R.string.cloud_upload_to_dir), showLoading(remoteDir)));
                }
                break;
        }
    }
}

/*
 * Scans a QR or bar code with a hosted ScannerFragment, either from the camera or from a picked
 * gallery image, and acts on it according to the launch mode. In pick mode the scanned text is
 * returned to the caller as the "url" extra. In parse mode the code is sent as a
 * ParseQRCodeRequestTask; the QRCodeParseEvent reply yields a device id that is passed to
 * bindDevice, and the TypedInfoEvent handler then shows success or failure dialogs. On success
 * with a logged-in user a rename dialog appears, its FileInfoEvent leads to afterBindSuccess, and
 * that picks the next screen. Replies arrive through EventBus, registered in onCreate and
 * unregistered in onDestroy, and scanning is paused whenever the network is unavailable.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.event.FileInfoEvent;
import com.cyvolio.timealbum.event.NetChangeEvent;
import com.cyvolio.timealbum.event.TypedInfoEvent;
import com.cyvolio.timealbum.event.qrcode.QRCodeParseEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.rope.ParseQRCodeResponse;
import com.cyvolio.timealbum.net.task.rope.ParseQRCodeRequestTask;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.RenameDeviceExDialog;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScanErrorCode;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScannerStatus;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScannerType;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragment;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class QRCodeScannerActivity extends TABaseActivity implements
        ScannerFragmentListener, View.OnClickListener {
    private static final String TAG = QRCodeScannerActivity.class
            .getSimpleName();

    // 扫描模式，0：设备绑定模式，1：二维码识别，返回识别到的二维码信息
    public static final int MODE_PARSE = 0;
    public static final int MODE_PICK = 1;
    public static final String EXTRA_MODE = "mode";

    /**
     * Launch extra read in onCreate; START_FROM_SCANNER makes exitToMain simply finish, while any
     * other value opens XZBMainActivity before finishing.
     */
    public static final String EXTRA_START_FROM = "StartFrom";
    public static final int START_FROM_SCANNER = 1;
    public static final int START_FROM_DEFAULT = 0;

    /**
     * Launch extra compared in isFromMimeBoot; the exact value "OpenMIMEBootActivity" skips the
     * rename dialog after a successful bind.
     */
    public static final String EXTRA_SOURCE_ACTIVITY = "sourceactivity";

    /**
     * Launch extra read into deviceIdList; isDeviceIdInList checks it after the manager's real
     * devices.
     */
    public static final String EXTRA_DEVICE_ID_LIST = "device_id_list";
    
    private ImageView noticeIcon;
    private TextView promptView1,promptView3, promptView4, promptView5;

    private int mode;
    private String scannedCode;
    private int startFrom = START_FROM_DEFAULT;
    private String sourceActivity;

    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    ScannerFragment scannerFragment;

    private TextView changeScanTypeView;

    /**
     * Bound to the main looper, so the AfterBindRunnable posted by scheduleDelayedCheck runs on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qrcodescanner);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing mode extra falls back to MODE_PARSE, so a plain launch binds devices
            // rather than returning a result.
            mode = intent.getIntExtra(EXTRA_MODE, MODE_PARSE);
            startFrom = intent.getIntExtra(EXTRA_START_FROM, START_FROM_DEFAULT);
            sourceActivity =  intent.getStringExtra(EXTRA_SOURCE_ACTIVITY);
            // Stays null when the caller used start() instead of startWithDeviceIds().
            deviceIdList = intent.getStringArrayListExtra(EXTRA_DEVICE_ID_LIST);
        } else {
            mode = MODE_PARSE;

        }

        XLLog.v(TAG, "start from QR--->" + startFrom);

        noticeIcon = (ImageView) findViewById(R.id.icon_scannercode_notice);
        promptView1 = (TextView) findViewById(R.id.prompt1);
        promptView3 = (TextView)findViewById(R.id.prompt3);
        promptView4 = (TextView) findViewById(R.id.prompt4);
        promptView5 = (TextView) findViewById(R.id.prompt5);

        // Only pick mode changes the layout: it hides the device-binding hints and replaces the
        // prompt; parse mode keeps the layout as inflated.
        switch (mode) {
            case MODE_PICK:
                promptView3.setVisibility(View.INVISIBLE);
                promptView4.setVisibility(View.INVISIBLE);
                promptView1.setText("请扫描下载链接所对应的二维码");
                noticeIcon.setVisibility(View.INVISIBLE);
                promptView5.setVisibility(View.INVISIBLE);
                break;
        }

        findViewById(R.id.back_up).setOnClickListener(this);

        changeScanTypeView = (TextView) findViewById(R.id.change_scan_type);
        changeScanTypeView.setText("从相册添加二维码");
        changeScanTypeView.setOnClickListener(this);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager
                .findFragmentById(R.id.qrcodescanner_fragment_container);

        // After recreation the fragment manager may already hold the scanner in the container;
        // reusing it avoids stacking a second ScannerFragment.
        if (null == fragment) {
            fragment = ScannerFragment.newInstance();
            fragmentManager
                    .beginTransaction()
                    .add(R.id.qrcodescanner_fragment_container, fragment)
                    .commit();
        }
        // The cast requires that whatever occupies the container is a ScannerFragment.
        scannerFragment = (ScannerFragment) fragment;

        // Registered only after scannerFragment is set, because the NetChangeEvent handler calls
        // into it.
        EventBusUtil.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scanning stays paused while offline, since parse mode needs a server round trip; a later
        // NetChangeEvent resumes it through resetScanner.
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())) {
            XLLog.i(TAG, "onResume isNetwork not Available , forbidCamera...");
            scannerFragment.pauseScan();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtil.unregister(this);

        // Only parse mode releases remote-download resources; pick mode leaves them alone.
        switch (mode) {
            case MODE_PARSE:
                releaseRemoteDownload();
                break;
        }
    }
    
    public void onEvent(NetChangeEvent event) {
        int type = event.getChangeType();
        int status = event.getCurrentState();
        XLLog.w(TAG, "onEvent NetChangeEvent type : " + type
                + " , status : " + status);
        // Only change type 1 is handled: state 3 pauses the scanner and any other state of that
        // type calls resetScanner, which checks connectivity again itself.
        if (type == 1) {
            if (status == 3) {
                XLLog.w(TAG, "onEvent NetChangeEvent forbidCamera....");
                scannerFragment.pauseScan();
            } else {
                XLLog.w(TAG, "onEvent NetChangeEvent resetCamera....");
                resetScanner();
            }
        }
    }

    private void releaseRemoteDownload() {// 释放远程下载资源
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        // Skipped when there is no current device or it has an empty name, since
        // requestRemoteUserid is keyed by that name.
        if (null != currentDevice && !TextUtils.isEmpty(currentDevice.getDeviceName()))
            RemoteDownloadManger.getInstance().requestRemoteUserid(currentDevice.getDeviceName(),
                    "QRCodeScannerActivityDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        XLLog.i(TAG, "onActivityResult requestCode : " + requestCode
                + " , resultCode : " + resultCode);

        if (REQUEST_CODE_PICK_IMAGE == requestCode) {
            // A cancelled pick switches back to the camera instead of leaving the scanner idle.
            if (Activity.RESULT_OK == resultCode) {
                Uri imageUri = intent.getData();
                // The data string is percent-decoded before use so getImagePath can turn a file
                // URI into a plain path.
                String dataString = intent.getDataString();
                // getImagePath returns null when the URI scheme is neither content nor file or the
                // media query fails; that null is passed on to decodeImage as is.
                final String imagePath = getImagePath(imageUri, Uri.decode(dataString));
                scannerFragment.decodeImage(imagePath);
            } else {
                scannerFragment.setScannerType(ScannerType.SCANNER_TYPE_CAMERA);
            }
        }
    }

    @Override
    public void onScannerStatusChanged(ScannerStatus scannerStatus) {
        XLLog.w(TAG, "onScannerStatusChanged: scannerStatus = "
                + scannerStatus);

    }

    @Override
    public void handleScanCode(ScanErrorCode scanErrorCode, String scanCode,
            boolean isQrcode) {
        XLLog.w(TAG, "handleScanCode: scanErrorCode = " + scanErrorCode
                + " , scanCode = " + scanCode + " , isQrcode = " + isQrcode);

        if (ScanErrorCode.SCAN_ERRORCODE_SUCC == scanErrorCode) {
            switch (mode) {
                case MODE_PARSE:
                    // Kept even when empty, before the emptiness check below.
                    scannedCode = scanCode;
                    if (!TextUtils.isEmpty(scanCode)) {
                        // The server resolves the code into a device id; the reply comes back on
                        // the main thread as a QRCodeParseEvent.
                        ParseQRCodeRequestTask requestTask = new ParseQRCodeRequestTask(scanCode,
                                isQrcode, "", "");

                        RequestManager.getInstance().addRequest(requestTask);
                        
                        showLoading("查询中...", false);
                    } else {
                        // An empty code is treated as a failed bind: this overload records the
                        // scan failure statistic and shows a dialog that closes the scanner.
                        showLoading("无法识别此二维码，请扫描迅雷下载宝设备底部专用二维码。");
                    }
                    break;
                case MODE_PICK:
                    // The launching intent itself is reused as the result, carrying the scanned
                    // text under "url" to the caller's onActivityResult.
                    Intent intent = getIntent();

                    intent.putExtra("url", scanCode);

                    setResult(Activity.RESULT_OK, intent);

                    finish();
                    break;
            }

        } else {
            // Any non-success scan error shows an explanatory dialog; ScanDismissListener handles
            // what happens after it is closed.
            DialogUtil.showLoadingDialog(this, "扫描失败", "无法识别此二维码或姿势不对，换个姿势，再来一次！",
                    "我知道了", new ScanDismissListener(this));
        }
    }

    /**
     * Unlike the two-argument form used while the query runs, this overload always counts a scan
     * failure and shows a one-button failure dialog with msg as its body.
     */
    private void showLoading(String msg) {
        StatHelperConst.scan_result_fail.onEvent();

        DialogUtil.showLoadingDialog(this, "关联下载宝失败", msg, "我知道了", new ScanCloseListener(this));
    }
    
    @Override
    public void onScannerChanged(ScannerType type, ScannerType newtype) {
        // The label offers the other source: while the camera is active it invites picking from
        // the album, otherwise it offers the camera.
        if (ScannerType.SCANNER_TYPE_CAMERA == newtype) {
            changeScanTypeView.setText("从相册添加二维码");
        } else {
            changeScanTypeView.setText("从相机添加二维码");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_up:
                XLLog.i(TAG, "onClick back_up......");
                finish();
                break;
            case R.id.change_scan_type:
                ScannerType temp = scannerFragment.getScannerType();
                XLLog.i(TAG, "onClick change_scan_type.....scannerType : " + temp);
                // Acts as a toggle: from camera mode it opens the image picker, from any other
                // type it returns to the camera.
                if (ScannerType.SCANNER_TYPE_CAMERA == temp)
                    selectImage();
                else
                    scannerFragment.setScannerType(ScannerType.SCANNER_TYPE_CAMERA);

                break;
        }
    }
    
    private ArrayList<String> deviceIdList;

    /**
     * Returns true when deviceId matches a real device's hardware version or an entry of the
     * device id list passed at launch; an empty id, or no match in either place, gives false. A
     * null list is simply skipped.
     */
    private boolean isDeviceIdInList(String deviceId) {
        XLLog.i(TAG, "isDeviceIdinList....deviceId : " + deviceId
                + " , mIdResultList size : " + ((deviceIdList == null) ? -1 : deviceIdList.size()));
        if (! TextUtils.isEmpty(deviceId)) {
            // 查看XZB真实的设备列表
            for (XLDevice tempDevice : XZBDeviceManager.getInstance().getRealDevices()) {
                XLLog.i(TAG, "isDeviceIdinList....XZBDeviceList....tempDevice.getDeviceid() : " + tempDevice.getHardwareVersion());
                if (TextUtils.equals(tempDevice.getHardwareVersion(), deviceId)) {
                    XLLog.w(TAG, "isDeviceIdinList....XZBDeviceList....equals");
                    return true;
                }
                
            }
            XLLog.w(TAG, "isDeviceIdinList....XZBDeviceList....not found");
            if(deviceIdList != null) {
                for(String tempDevice : deviceIdList) {
                    if(TextUtils.equals(tempDevice, deviceId)) {
                        XLLog.w(TAG, "isDeviceIdinList...local network DeviceList....equals");
                        return true;
                    }
                }
                XLLog.w(TAG, "isDeviceIdinList....local network DeviceList....not found");
            } else {
                XLLog.w(TAG, "isDeviceIdinList....local network DeviceList....not found");
            }
        }
        return false;
    }

    /**
     * Used after a network change: offline pauses scanning; online in local-image mode reopens the
     * picker, and any other type resumes the camera.
     */
    final void resetScanner(){
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getAppContext())) {
            scannerFragment.pauseScan();
        } else {
            if (ScannerType.SCANNER_TYPE_LOCAL == scannerFragment
                            .getScannerType()) {
                selectImage();
            } else {
                scannerFragment.resumeScan();
            }
        }
    }

    public void onEventMainThread(QRCodeParseEvent event) {
        XLLog.i(TAG, "onEventMainThread ParseQRCodeEvent ....getErrorCode : "
                + event.getErrorCode());
        
        // The "querying" dialog shown in handleScanCode is closed first, whatever the outcome.
        dismissLoading();

        // Error code 0 only means the request completed; the response code and device id are still
        // checked below.
        if (0 == event.getErrorCode()) {
            ParseQRCodeResponse response = event.getResponse();
            
            if(response != null) {
                ParseQRCodeResponse.DataEntity data;
                String msg = response.getMessage();
                int code = response.getCode();
                String deviceId = null;
                String type = null;
                if((data = response.getData()) != null) {
                    deviceId = data.getDiviceId();
                }
                if(data != null) {
                    type = data.getDiviceType();
                }
                XLLog.w(TAG, "onEventMainThread ParseQRCodeEvent deviceId : " + deviceId
                        + " , deviceType : " + type + " , code : " +
                        code + " , msg : " + msg);
                // A zero code with an empty device id also fails: the switch falls to default, so
                // the server message is kept and shown. Codes 10000 to 10003 replace it with fixed
                // texts.
                if (TextUtils.isEmpty(deviceId) || code != 0) {
                    switch (code) {
                        case 10000:// 请求参数错误
                            msg = "请求参数错误";
                            break;
                        case 10001:// 参数错误,设备id不存在
                            msg = "参数错误,设备id不存在";
                            break;
                        case 10002:// 该设备id不存在
                            msg = "该设备id不存在";
                            break;
                        case 10003:// 参数错误,SN非法
                            msg = "参数错误,SN非法";
                            break;
                        default:
                            break;
                    }
                    
                    showLoading(msg);
                } else {// 成功获取deviceId
                    StatHelperConst.scan_result_success.onEvent();

                    StatHelperConst.scan_connect_window_2.onEvent();//扫码关联下载宝弹窗出现

                    // Binding uses the resolved device id and type; the TypedInfoEvent handler
                    // reacts to its outcomes.
                    bindDevice(deviceId, type);
                }
            }
        } else {// 获取deviceId失败
            XLLog.w(TAG, "onEventMainThread ParseQRCodeEvent fail......");
            
            showLoading("识别二维码失败，请检查网络设置。");
        }
    }

    final void afterBindSuccess() {
        XLLog.i(TAG, "afterBindSuccess()......");

        // Without a current device nothing more happens and the scanner stays open.
        XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null != xlDevice) {
            XLLog.w(TAG, "afterBindSuccess()......getDeviceType : "
                    + xlDevice.getDeviceType() + " , isOnline : "
                    + xlDevice.isLocalOnlyMode());
        } else {
            return;
        }

        // Unknown-type, type-three and local-only devices go straight to exitToMain; only other
        // devices open QRCodeWebPageActivity with the fan page URL, hardware version and device
        // type.
        if (xlDevice.isUnknownType() || xlDevice.isTypeThree() || xlDevice.isLocalOnlyMode()) {
            if (xlDevice.isTypeThree()) {
                // Posted before exitToMain finishes this activity, so the check runs 10 seconds
                // later regardless.
                scheduleDelayedCheck();
            }

            exitToMain();
        } else {
            QRCodeWebPageActivity.start(this, UrlConfig.fanPageUrl,
                    xlDevice.getHardwareVersion(), xlDevice.getDeviceType());
        }
    }

    private void scheduleDelayedCheck() {
        // 10 * 1000 milliseconds gives a 10-second delay.
        mainHandler.postDelayed(new AfterBindRunnable(this), 10 * 1000);
    }

    public void onEventMainThread(TypedInfoEvent event) {
        // Clears any loading dialog before one of the result dialogs below replaces it.
        dismissLoading();
        switch (event.getErrorCode()) {
            case 0:// 成功
                StatEvents.scanConnectResultEvent("成功").onEvent();

                // When a user is logged in, the rename dialog is shown, and its FileInfoEvent
                // leads on to afterBindSuccess. With no one logged in the screen exits directly and
                // never reaches afterBindSuccess.
                if(!LoginHelper.getInstance().getUserInfo().isLoggedOut()){//检查登录信息
                    changeDeviceName(event.getName(), event.getDescription());//登录后会更改设备名称
                }else{
                    exitToMain();
                }
                break;
            case 1:// 已经关联过
                StatEvents.scanConnectResultEvent("失败:已经关联过").onEvent();

                DialogUtil.showLoadingDialog(this, "关联下载宝失败", "您已经关联过此下载宝，不需要再次关联！",
                        "我知道了", new ScanResumeDismissListener(this));
                break;
            case 2:// 绑定失败

                // Type 605 gets a dedicated two-button dialog and records no result statistic;
                // every other failure type records "失败:" plus the type and offers retry or
                // diagnosis.
                if (event.getType() == 605) {
                    DialogUtil.showTwoButtonDialog(this, "温馨提示", "下载宝 Lite版绑定的帐号数量超过限制，" +
                            "如果想更多帐号使用，请使用下载宝专业版。", "我知道了", "去了解", new BuyDeviceClickListener(this),
                            new ScanResumeClickListener(this));
                } else {
                    StatEvents.scanConnectResultEvent("失败:" + event.getType()).onEvent();

                    DialogUtil.showTwoButtonDialog(this, "温馨提示", "关联下载宝失败，返回码（" + event.getType() + "），是否查看问题原因？",
                            "取消", "确定", new ScanRetryClickListener(this), new DiagnoseClickListener(this));
                }
                break;
            case 3:// 禁止关联
                StatEvents.scanConnectResultEvent("失败:禁止关联").onEvent();

                DialogUtil.showLoadingDialog(this, "关联下载宝失败", "当前设备不允许他人关联，请联系设备管理员后重试！", "我知道了",
                        new ScanRetryDismissListener(this));
                break;
            // Unknown codes are only counted; no dialog is shown, so the screen stays as it is.
            default:
                StatEvents.scanConnectResultEvent("失败:未知").onEvent();
        }
    }

    private void exitToMain() {
        XLLog.v(TAG, "from qr-->" + startFrom);
        // A launch from the scanner entry returns to the caller; otherwise the main screen is
        // started before finishing, so the user lands there.
        if (startFrom == START_FROM_SCANNER) {
            finish();
        } else {
            XZBMainActivity.start(this);
            finish();
        }
    }

    /**
     * Called with the TypedInfoEvent's name and description as deviceId and type respectively.
     */
    private void changeDeviceName(String deviceId, String type) {
        XLLog.i(TAG, "alertChangeDeviceName deviceId : " + deviceId);

        // When the screen was opened from OpenMIMEBootActivity, no rename dialog is shown at all
        // and the screen exits at once.
        if (!isFromMimeBoot()) {
            RenameDeviceExDialog dialog = new RenameDeviceExDialog(this);
            // When type is empty the dialog is prefilled with the default name DeviceNameFormatter
            // builds for the id.
            String deviceName = DeviceNameFormatter.getDefaultName(deviceId);
            if (TextUtils.isEmpty(type)) {
                type = deviceName;
            }
            dialog.setName(type);
            // The rename listener receives the dialog, the prefilled name and the id; cancelling
            // is handled separately by ScanCancelListener.
            dialog.setRightButtonListener(new RenameClickListener(this, dialog, type, deviceId));
            dialog.setOnCancelListener(new ScanCancelListener(this));
            dialog.setHeaderText("关联成功");
            dialog.setContentText("您还可以重命名该设备");
            dialog.show();
            // The dialog is published as DialogUtil.globalDialog only when the app's extra data
            // flags this device id for auto-show.
            if (TimeAlbumApplication.getInstance().getExtraData()
                            .isAutoShowNeedAttachDevice(deviceId)) {
                DialogUtil.globalDialog = dialog;
            }
        } else {
            exitToMain();
        }
    }

    private boolean isFromMimeBoot() {
        // An exact, case-sensitive match; a null or empty source never counts.
        return !TextUtils.isEmpty(sourceActivity)
                && sourceActivity.equals("OpenMIMEBootActivity");
    }

    /**
     * The event's name is used as the device ID lookup key, and its path is stored through
     * setSerialNumber. afterBindSuccess runs whether or not the rename succeeded.
     */
    public void onEventMainThread(FileInfoEvent event) {
        dismissLoading();

        if(event.getErrorCode() == 0){
            showToast("修改设备名称成功");
            
            // 更新设备列表中的设备名称
            XLDevice device = XZBDeviceManager.getInstance().findDeviceById(event.getName());
            if (null != device) {
                device.setSerialNumber(event.getPath());
                // Notifies other EventBus subscribers of the changed device, identified by its
                // hardware version.
                EventBus.getDefault().post(new DeviceChangeEvent(6, 1,
                        null, device.getHardwareVersion()));
            }
        } else {
            showToast("修改设备名称失败，请稍后重试!");
        }
        
        afterBindSuccess();
    }

    /**
     * Sets only the mode, so startFrom stays START_FROM_DEFAULT and exitToMain will open the main
     * screen.
     */
    public static void start(Activity from, int mode) {
        Intent intent = new Intent(from, QRCodeScannerActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        from.startActivity(intent);
    }

    /**
     * Same as start but also passes the device id list that isDeviceIdInList consults.
     */
    public static void startWithDeviceIds(Activity from, int mode,
            ArrayList<String> deviceIds) {
        Intent intent = new Intent(from, QRCodeScannerActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putStringArrayListExtra(EXTRA_DEVICE_ID_LIST, deviceIds);
        from.startActivity(intent);
    }

    private void selectImage() {
        XLLog.w(TAG, "selectImage.....");
        try {
            // Asks for any image from external media; the result returns to onActivityResult under
            // REQUEST_CODE_PICK_IMAGE.
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
        } catch (Exception e) {
            XLLog.w(TAG, "selectImage.....Exception : " + e.getLocalizedMessage());
            this.finish();
        }
    }

    private String getImagePath(Uri fileUri, String dataString) {
        String filePath = null;

        if (null != fileUri) {
            // Content URIs are resolved by querying the media DATA column of the first row;
            // getColumnIndexOrThrow throws rather than returning -1, and that exception lands in
            // the catch, leaving the path null.
            if (fileUri.getScheme().toString().compareTo("content") == 0) {
                Cursor cursor = this.getContentResolver().query(fileUri, null, null, null, null);
                try {

                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (column_index >= 0) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(column_index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != cursor) {
                        cursor.close();
                    }
                }
            } else if (fileUri.getScheme().compareTo("file") == 0) {
                if (dataString != null) {
                    dataString = dataString.replace("file://", "");
                    filePath = dataString;
                }

            }
        } else {
            filePath = null;
        }
        return filePath;
    }

    private void bindDevice(String id, String type) {// 绑定账号和设备
        XLLog.i(TAG, "bindDevice deviceId : " + id);
        // Sends the device id with the logged-in user's id and session id and a default device
        // name built from the id and type.
        RequestOfDeviceManager.getInstance().bindDevice(id,
                LoginHelper.getInstance().getUserInfo().getUserId(),
                LoginHelper.getInstance().getUserInfo().getSessionId(),
                DeviceNameFormatter.getDefaultName(id, type));
    }
}

/*
 * Builds the settings screen for the current device and routes each row tap to a sub-screen.
 * onCreate first creates the DLNA and Samba presenters, binds the views, and then runs the three
 * init* methods. Each init* method reads the current device, checks its firmware against a minimum
 * version, and then shows the row or asks for the feature's state. State comes back through
 * listener objects and through onActivityResult, which writes the sambaStatus and dlnaStatus
 * fields and updates the labels. Those two fields are then passed into the Samba and DLNA screens.
 * onClick gates most rows on login, then device presence, readiness, firmware version, bind-status
 * bit 2 and admin rights.
 */
package com.cyvolio.timealbum.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceHeartbeat;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirCheckerImpl;
import com.cyvolio.timealbum.ui.common_logic.scandir.ScanDirManager;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaPresenter;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaSettingActivity;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaView;
import com.cyvolio.timealbum.ui.mine.nearby.NearBySettingActivity;
import com.cyvolio.timealbum.ui.mine.remotedownload.MineDownloadSettingActivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaActivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaManager;
import com.cyvolio.timealbum.ui.mine.samba.SambaSwitchCallback;
import com.cyvolio.timealbum.ui.mine.scandirset.ScanDirSettingActivity;
import com.cyvolio.timealbum.ui.mine.scandisk.ScanDiskSettingActivity;
import com.cyvolio.timealbum.ui.mine.scandisk.ScanDiskSettingView;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

/**
 * Settings screen for the current device. It registers on EventBus and implements the DLNA, Samba
 * and scan-disk view callbacks. DLNA, Samba and scan-disk rows are shown for an unknown-type
 * device whose firmware meets that feature's minimum version, and their state is requested then.
 */
public class MineSettingActivity extends TABaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, DlnaView, SambaSwitchCallback, ScanDiskSettingView {
    TextView titleText;
    private RelativeLayout nearbyLayout;
    /** dlna */
    private LinearLayout dlnaLayout;
    /**
     * Last value accepted by updateScandiskSwitch, either "1" or "2". Nothing else in this class
     * writes it.
     */
    private String scandiskSetting;
    /**
     * Checking the switch sends "1" to ScanDirManager and unchecking it sends "2". These are the
     * same two values that updateScandiskSwitch accepts back.
     */
    SwitchButton scandiskSwitch;
    private LinearLayout scandiskLayout;
    /** samba */
    private LinearLayout sambaLayout;
    /**
     * Created in initScandisk and passed to every ScanDirManager call. onCheckedChanged therefore
     * relies on initScandisk having run first.
     */
    private ScanDirCheckerImpl.ScanDirCallback scandiskListener;
    private DlnaPresenter dlnaPresenter;
    private SambaActivity.SambaToggleListener sambaListener;
    private DlnaSettingActivity.DlnaSettingCallback dlnaListener;
    private SambaManager sambaPresenter;
    private ScanDirManager scandiskPresenter;
    /**
     * The value 2 is both the start value and the fallback when a result lacks "samba_status".
     * updateSambaStatus only handles 1 and 0, so 2 leaves the label unchanged. The field is passed
     * to SambaActivity.start.
     */
    int sambaStatus = 2;
    /**
     * Works like sambaStatus, but it is read from the "dlna_status" extra and passed to
     * DlnaSettingActivity.launchForResult.
     */
    int dlnaStatus = 2;
    TextView dlnaStatusText, sambaStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_setting);
        // Both presenters must exist before initDlna and initSamba call them.
        dlnaPresenter = new DlnaPresenter(this);
        sambaPresenter = new SambaManager(this);
        initViews();
        // titleText is assigned near the end of initViews, so the title can only be set after
        // initViews returns.
        titleText.setText("设置");
        // The guard keeps this activity from being registered twice, which greenrobot EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initDlna();
        // initScandisk creates scandiskPresenter and scandiskListener, which onCheckedChanged uses
        // as soon as the switch changes.
        initScandisk();
        initSamba();
    }

    private void initViews() {
        dlnaStatusText = (TextView) ButterKnife.findById(this, R.id.textview_dlna_status);
        sambaStatusText = (TextView) ButterKnife.findById(this, R.id.textview_samba_status);
        ButterKnife.findById(this, R.id.layout_search_settings).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_download_settings).setOnClickListener(this);
        nearbyLayout = ButterKnife.findById(this, R.id.layout_nearby_settings);
        nearbyLayout.setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_message_notify).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_default_mediaplayer).setOnClickListener(this);
        ButterKnife.findById(this, R.id.layout_scandir_setting).setOnClickListener(this);
        // The scan-directory row gets a listener but starts hidden. No code in this class makes it
        // visible.
        ButterKnife.findById(this, R.id.layout_scandir_setting).setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        dlnaLayout = ButterKnife.findById(this, R.id.layout_dlna_setting);
        dlnaLayout.setOnClickListener(this);
        scandiskLayout = ButterKnife.findById(this, R.id.layout_scandisk_setting);
        scandiskLayout.setOnClickListener(this);
        scandiskSwitch = ButterKnife.findById(this, R.id.switchbutton_scandisk);
        scandiskSwitch.setOnCheckedChangeListener(this);
        sambaLayout = ButterKnife.findById(this, R.id.layout_samba_setting);
        sambaLayout.setOnClickListener(this);
        titleText = ButterKnife.findById(this, R.id.titleText);
        // The nearby row is hidden in the same way, so its onClick branch needs the row to be made
        // visible elsewhere.
        nearbyLayout.setVisibility(View.GONE);
    }

    public static void start(Context ctx) {
    	Intent intent = new Intent(ctx, MineSettingActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            scandiskPresenter.checkScanDirPath("1", scandiskListener);
        } else {
            scandiskPresenter.checkScanDirPath("2", scandiskListener);
        }
    }

    private void initScandisk() {
        scandiskPresenter = new ScanDirManager(this);
        scandiskListener = new ScanDirSetListener(this);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // The cast assumes the current device is an XL9XZBDevice; any other XLDevice subtype
            // throws ClassCastException.
            XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
            if (XZBDevice.isUnknownType()) {// 判断是否非老云豹
                int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.248");
                // A result of -1 or -2 counts as below 5.000.248, and the row is left as it is.
                // Any other result shows the row.
                if (versionCompare != -2 && versionCompare != -1) {
                    scandiskLayout.setVisibility(View.VISIBLE);
                    // A non-admin user, or a device whose remote flag is not set, sees the row
                    // with the switch disabled. No state is requested in that case, so the switch
                    // keeps its layout default.
                    if (!RemoteDownloadManger.getInstance().isAdminOf(XZBDevice)) {//判断是否管理员
                        scandiskSwitch.setEnabled(false);
                    } else if (!device.isRemoteAndFlagSet()){ //不允许任何人访问
                        scandiskSwitch.setEnabled(false);
                    }else{
                        // 请求扫描目录状态
                        scandiskPresenter.checkScanDir(scandiskListener);
                    }
                }
            } else {
                // Only a device that is not of unknown type hides the row. An unknown-type device
                // below 5.000.248, or a null device, leaves the row at its layout visibility.
                scandiskLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only "1" checks the switch and only "2" unchecks it. Null, empty or any other value changes
     * neither the switch nor scandiskSetting. The second argument to setChecked is false in both
     * cases.
     */
    void updateScandiskSwitch(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (TextUtils.equals(value, "1")) {
                scandiskSetting = value;
                scandiskSwitch.setChecked(true, false);
            } else if (TextUtils.equals(value, "2")) {
                scandiskSetting = value;
                scandiskSwitch.setChecked(false, false);
            }
        }
    }

    private void initDlna() {
        dlnaListener = new DlnaSettingListener(this);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // 判断是否非老云豹
            XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
            if (XZBDevice.isUnknownType()) {
                // DLNA uses 5.000.189 as its minimum. When the check passes, the row is shown and
                // the state is requested.
                int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.189");
                // The pass test is the same as in initScandisk, only with the lower 5.000.189
                // threshold.
                if (versionCompare != -2 && versionCompare != -1) {
                    dlnaLayout.setVisibility(View.VISIBLE);
                    // The reply reaches this activity through dlnaListener, which holds a
                    // reference to it.
                    dlnaPresenter.requestDlnaState(dlnaListener, 0x02);
                }
            } else {
                dlnaLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps 1 and 0 to the two status labels. Any other code, including the default 2, keeps the
     * current text.
     */
    void updateDlnaStatus(int dlnaStatus) {
        switch (dlnaStatus) {
            case 1:
                dlnaStatusText.setText("已开启");
                break;
            case 0:
                dlnaStatusText.setText("已关闭");
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors initDlna with the same 5.000.189 threshold. Tapping the row then applies its own,
     * separate minimum of 5.000.190.
     */
    private void initSamba() {
        sambaListener = new SambaSettingListener(this);
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            // 判断是否非老云豹
            XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
            if (XZBDevice.isUnknownType()) {
                int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.189");
                if (versionCompare != -2 && versionCompare != -1) {
                    sambaLayout.setVisibility(View.VISIBLE);
                    // The result returns through sambaListener, which is constructed with this
                    // activity.
                    sambaPresenter.applySetting(sambaListener,0x02);
                }
            } else {
                sambaLayout.setVisibility(View.GONE);
            }
        }
    }

    void updateSambaStatus(int sambaStatus) {
        switch (sambaStatus) {
            case 1:
                sambaStatusText.setText("已开启");
                break;
            case 0:
                sambaStatusText.setText("已关闭");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are read, and data is used without a null check. A sub-screen
        // that returns OK must therefore supply an Intent. A missing status extra stores 2, which
        // keeps the label unchanged.
        if (requestCode == DlnaSettingActivity.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                dlnaStatus = data.getIntExtra("dlna_status", 2);
                updateDlnaStatus(dlnaStatus);
            }
        } else if(requestCode == ScanDiskSettingActivity.REQUEST_CODE_SCAN_DISK){
            if (resultCode == RESULT_OK) {
                updateScandiskSwitch(data.getStringExtra("scandisksetting"));
            }
        }else if(requestCode == SambaActivity.REQUEST_CODE_SAMBA) {
            if(resultCode == RESULT_OK) {
                sambaStatus = data.getIntExtra("samba_status", 2);
                updateSambaStatus(sambaStatus);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The back button skips the login and device checks below.
        if (R.id.left_btn == id) {
            this.onBackPressed();
        } else {
            // 判断是否已登录
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                DialogUtil.showNeedLoginDialog(this);
                return;
            }
            // 判断镜像是否在线
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device == null) {
                DialogUtil.showNeedConnectDialog(this);
                return;
            }

            // This test is separate from the else-if chain below. A search-row tap opens search
            // settings and then matches none of the later ids.
            if (R.id.layout_search_settings == id) {
                openSearchSettings();
            }

            if (R.id.layout_download_settings == id) {
                openDownloadSettings();
            } else if (R.id.layout_nearby_settings == id) {
                Intent intent = new Intent(this, NearBySettingActivity.class);
                startActivity(intent);
                StatHelperConst.user_page_click_14.onEvent();
            } else if (R.id.layout_message_notify == id) {
                openMessageNotify();
                StatHelperConst.user_page_click_23.onEvent();
            } else if (R.id.layout_default_mediaplayer == id) {
                openDefaultMediaPlayer();
            } else if (R.id.layout_dlna_setting == id) {
                // Unlike the scan-disk and scan-directory rows, this check passes false as its
                // first flag. The Samba row does the same.
                if (DeviceAccessUtil.checkDeviceReady(this, false, true, true)) {
                    // 判断是否非老云豹
                    XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
                    int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.189");
                    if (versionCompare == -2 || versionCompare == -1) {
                        DialogUtil.showFirmwareUpgradeDialog(this);
                        return;
                    }
                    // Bind status is a bit field, and bit value 2 must be set to continue. For
                    // example, status 6 (binary 110) passes. Status 4 only calls checkBindStatus
                    // with "onclick", so nothing opens and the user has to tap again.
                    int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(XZBDevice);
                    if ((bindStatus & 2) != 0) {
                        if (RemoteDownloadManger.getInstance().isAdminOf(XZBDevice)) {
                            openDlnaSetting();
                        } else {
                            showNotAdminDialog();
                        }
                    } else {
                        RemoteDownloadManger.getInstance().checkBindStatus(XZBDevice, "onclick");
                    }
                }
            } else if (R.id.layout_scandisk_setting == id) {
                // For an admin with bit 2 set, this branch opens nothing. Scan-disk state is
                // changed through scandiskSwitch instead.
                if (DeviceAccessUtil.checkDeviceReady(this, true, true, true)) {
                    // 判断是否非老云豹，显示升级固件
                    XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
                    int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.248");
                    if (versionCompare == -2 || versionCompare == -1) {
                        DialogUtil.showFirmwareUpgradeDialog(this);
                        return;
                    }
                    int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(XZBDevice);
                    if ((bindStatus & 2) != 0) {
                        if (!RemoteDownloadManger.getInstance().isAdminOf(XZBDevice)) {
                            showNotAdminDialog();
                        }
                    } else {
                        RemoteDownloadManger.getInstance().checkBindStatus(
                                XZBDevice, "onclick");
                    }
                }
            } else if (R.id.layout_samba_setting == id) {
                if (DeviceAccessUtil.checkDeviceReady(this, false, true, true)) {
                    XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
                    // Samba requires 5.000.190 here, one build above the 5.000.189 threshold that
                    // initSamba uses to show the row.
                    int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.000.190");
                    if (versionCompare == -2 || versionCompare == -1) {
                        DialogUtil.showFirmwareUpgradeDialog(this);
                        return;
                    }
                    int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(XZBDevice);
                    if ((bindStatus & 2) != 0) {
                        if (RemoteDownloadManger.getInstance().isAdminOf(XZBDevice)) {
                            openSambaSetting();
                        } else {
                            showNotAdminDialog();
                        }
                    } else {
                        RemoteDownloadManger.getInstance().checkBindStatus(XZBDevice, "onclick");
                    }
                }
            } else if (R.id.layout_scandir_setting == id) {
                if (DeviceAccessUtil.checkDeviceReady(this, true, true, true)) {
                    XL9XZBDevice XZBDevice = (XL9XZBDevice) device;
                    // The scan-directory screen has the highest minimum of these rows, 5.003.306.
                    int versionCompare = DeviceNameFormatter.compareVersion(XZBDevice.getBoxVersion(), "5.003.306");
                    if (versionCompare == -2 || versionCompare == -1) {
                        DialogUtil.showFirmwareUpgradeDialog(this);
                        return;
                    }
                    int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(XZBDevice);
                    if ((bindStatus & 2) != 0) {
                        if (RemoteDownloadManger.getInstance().isAdminOf(XZBDevice)) {
                            ScanDirSettingActivity.launch(this);
                        } else {
                            showNotAdminDialog();
                        }
                    } else {
                        RemoteDownloadManger.getInstance().checkBindStatus(XZBDevice, "onclick");
                    }
                }
            }
        }
    }

    private void openSambaSetting() {
        SambaActivity.start(this,sambaStatus);
    }

    private void openDlnaSetting() {
        DlnaSettingActivity.launchForResult(this,dlnaStatus);
    }

    private void openSearchSettings() {
        MineSearchSettingActivity.start(this);
    }

    private void openDownloadSettings() {
        // The device is re-read, not passed in. onClick has already checked that it is non-null
        // before calling this method.
        XLDevice download_device = XZBDeviceManager.getInstance().getCurrentDevice();
        XZBDeviceHeartbeat.getInstance().notifyPartitionChange(download_device);

        // The remote user-id query below is keyed by device name, so a blank name ends the flow
        // with a toast.
        if (TextUtils.isEmpty(download_device.getDeviceName())) {
            showToast(getString(R.string.cant_get_pid_toast));
            return;
        }

        int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(download_device);
        if (bindStatus == 0) { // 还没查询到
            showLoading("查询数据中...", false);
            XLLog.d(TAG, "gotoSetDownloadAdmin 还没查询到绑定状态，显示个loading");
            // Returning right after this call means nothing opens until
            // DownloadAdminQueryCallback, given this activity and the device, handles the reply.
            RemoteDownloadManger.getInstance().requestRemoteUserid(download_device.getDeviceName(),
                    new DownloadAdminQueryCallback(MineSettingActivity.this, download_device));
            return;
        }

        // A clear bit 4 refreshes bind status, but execution still continues. For example, status
        // 2 both refreshes and opens download settings, while status 1 refreshes and opens
        // nothing.
        if ((bindStatus & 4) == 0) {
            RemoteDownloadManger.getInstance().checkBindStatus(download_device, "onclick");
        }

        if ((bindStatus & 2) != 0) {
            Intent intent = new Intent(MineSettingActivity.this, MineDownloadSettingActivity.class);
            // The "userId" extra carries getDownloadPathInfo. handleBindAuth compares this same
            // value against the logged-in user id.
            intent.putExtra("userId", download_device.getDownloadPathInfo());
            startActivity(intent);
            StatHelperConst.user_page_click_13.onEvent();

        }
    }

    private void openMessageNotify() {
        MineMessageNotifySettingActivity.start(this);
    }

    private void openDefaultMediaPlayer() {
        SetingDefaultMediaPlayerActivity.start(MineSettingActivity.this);
    }

    /**
     * It checks restricted access first. It then takes the same wait-for-query path as
     * openDownloadSettings when bind status is 0, using RemoteBindStatusCallback, and otherwise
     * calls handleBindAuth directly.
     */
    private void openBindAuthSettings(){
        XLDevice download_device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(DeviceAccessUtil.isAccessRestricted(download_device)){
            DeviceAccessUtil.showAccessLimitDialog(this,download_device);
            return;
        }

        int bindStatus = RemoteDownloadManger.getInstance().getBindStatus(download_device);
        if (bindStatus == 0) { // 还没查询到
            showLoading("查询数据中...", false);
            XLLog.d(TAG, "gotoSetDownloadAdmin 还没查询到绑定状态，显示个loading");
            RemoteDownloadManger.getInstance().requestRemoteUserid(download_device.getDeviceName(),
                    new RemoteBindStatusCallback(this,download_device));
            return;
        }

        handleBindAuth(bindStatus,download_device);
    }

    /**
     * With bit 2 set, the bind-auth screen opens only when the logged-in user id equals the
     * device's getDownloadPathInfo; a mismatch shows the not-admin dialog. getUserId must be
     * non-null for the equals call. With bit 2 clear, only a bind-status refresh is started.
     */
    void handleBindAuth(int bindStatus, XLDevice download_device) {
        if ((bindStatus & 2) != 0) {
            String user_id_in_local_dev = LoginHelper.getInstance().getUserInfo().getUserId();
            if (user_id_in_local_dev.equals(download_device.getDownloadPathInfo())) {
                MineBindAuthSettingActivity.start(MineSettingActivity.this);
                StatHelperConst.user_page_click_15.onEvent();
            } else {//登录用户与下载设备不匹配
                //提示无管理员权限
                showNotAdminDialog();
            }
        } else {
            RemoteDownloadManger.getInstance().checkBindStatus(download_device, "onclick");
        }
    }

    private void showNotAdminDialog() {
        OneButtonDialog2 dialog = new OneButtonDialog2(MineSettingActivity.this);
        dialog.setTitleText("温馨提示");
        dialog.setContentText("您不是当前设备的管理员，无法设置该项。");
        dialog.setBottomText("我知道了");
        // The button listener holds this activity, so the dialog's lifetime is tied to it.
        dialog.setButtonClickListener(new DismissDialogListener(this));
        dialog.show();


    }
}

/*
 * Runs the about screen: it shows the app and firmware versions with their update state, opens
 * upgrade dialogs, toggles log mode and shows log upload progress. onCreate binds the views first
 * and then starts the VerInfoPresenter. Its VerInfoView callbacks fill the version texts, the
 * up-to-date flags and the stored firmware data that the click handlers later read. Log mode is
 * handed to AboutActivityPresenter, which calls back through MineAboutView methods such as
 * setLogSwitch and showLogProgress. Upload progress arrives as UploadStatusEvent on the main
 * thread while the activity is registered with the event bus, between onCreate and onDestroy.
 */
package com.cyvolio.timealbum.ui.mine.about_and_update;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.UpdateUtil;
import com.cyvolio.timealbum.tools.log.UploadStatusEvent;
import com.cyvolio.timealbum.tools.log.XLLogHelper;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.ConfirmDialog;
import com.cyvolio.timealbum.ui.mine.QAAndFeedbackActivity;
import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoPresenter;
import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoPresenterImpl;
import com.cyvolio.timealbum.ui.mine.versioninfo.VerInfoView;
import com.cyvolio.timealbum.ui.update.UpdateNotifyDialog;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MineAboutActivityNew extends TABaseActivity implements View.OnClickListener, View.OnLongClickListener, MineAboutView, VerInfoView {
    TextView devIpView;
    Button leftButton;
    Button rightButton;
    TextView titleView;
    TextView firmwareVersionView;
    TextView firmwareActionView;
    TextView appVersionView;
    TextView appActionView;
    LinearLayout logLayout;
    LinearLayout uploadLogLayout;
    ProgressBar uploadProgressBar;
    TextView uploadProgressText;
    VerInfoPresenter versionPresenter;
    AboutActivityPresenter presenter;
    private static final String TAG = MineAboutActivityNew.class.getSimpleName();

    /**
     * Starts true, so tapping the firmware row does nothing until setFirmwareState reports a state
     * other than querying, failure or up to date.
     */
    private boolean firmwareUpToDate = true;
    /**
     * Changelog from setVersionInfo. When it is non-empty, the firmware tap opens the notify
     * dialog; otherwise it opens a plain confirm dialog.
     */
    private String firmwareUpdateInfo;
    /**
     * Target version from setNewVersion, formatted into the upgrade message; if it was never set,
     * String.format prints "null" there.
     */
    private String firmwareVersion;
    private QueryUpdateResponse updateResponse;
    /**
     * Plays the same role for the app row: checkAppUpdate acts only once setSoftwareState has set
     * this to false.
     */
    private boolean appUpToDate = true;
    private boolean logFileCreated;
    private List<Long> tapTimes;
    /**
     * Only results that carry this request code are handled in onActivityResult.
     */
    static final int REQUEST_CODE_RESULT = 10001;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mine_about_activity);
        if (this.versionPresenter == null) {
            this.versionPresenter = new VerInfoPresenterImpl(this, this);
        }
        // Views must be bound before start, because the VerInfoView setters and refreshLogModeUi
        // write straight into them.
        initViews();
        this.versionPresenter.start();
        // Undone in onDestroy; between the two calls, UploadStatusEvent updates reach
        // onEventMainThread.
        EventBusUtil.register(this);
        this.presenter = new AboutActivityPresenter(this);
        this.presenter.refreshLogModeUi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * With log mode on, the log layout shows and upload progress is hidden. With it off, the log
     * layout is hidden and the upload row shows only while a manual upload is running, seeded with
     * the helper's current progress. For example, progress 42 sets the bar to 42 and the text ends
     * in "42%", since "%%" prints a literal percent sign.
     */
    @Override
    public void setLogSwitch(boolean enabled) {
        if (enabled) {
            this.logLayout.setVisibility(View.VISIBLE);
            this.uploadLogLayout.setVisibility(View.GONE);
            return;
        }
        this.logLayout.setVisibility(View.GONE);
        if (XLLogHelper.getInstance().isManualUploading()) {
            this.uploadLogLayout.setVisibility(View.VISIBLE);
            this.uploadProgressBar.setProgress(XLLogHelper.getInstance().getUploadProgress());
            this.uploadProgressText.setText(String.format(Locale.getDefault(), "正在上传日志%d%%", Integer.valueOf(XLLogHelper.getInstance().getUploadProgress())));
            return;
        }
        this.uploadLogLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineAboutActivity");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineAboutActivity");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                closePage();
                return;
            case R.id.app_version_layout:
                checkAppUpdate();
                return;
            case R.id.firmware_version_layout:
                // Without advanced permission for the current device, the tap ends here and this
                // method opens no dialog.
                if (DeviceAccessUtil.checkAdvancedPermission(this, XZBDeviceManager.getInstance().getCurrentDevice())) {
                    showFirmwareUpdateDialog();
                    return;
                }
                return;
            // A plain click on the logo does nothing; its long press is handled in onLongClick.
            case R.id.about_logo:
                return;
            case R.id.btn_closelog:
                this.presenter.disableLogMode();
                return;
            case R.id.rl_qa_feedback:
                QAAndFeedbackActivity.start(this);
                return;
            default:
                return;
        }
    }

    private synchronized void createLogFileOnTap() {
        if (!this.logFileCreated) {
            File file = new File(TimeAlbumApplication.getAppContext().getExternalCacheDir() + "/openlog.txt");
            if (!file.exists()) {
                long currentTimeMillis = System.currentTimeMillis();
                this.tapTimes.add(Long.valueOf(currentTimeMillis));
                int size = this.tapTimes.size();
                if (size > 100) {
                    this.tapTimes.clear();
                    size = 0;
                }
                // five taps within two seconds create the marker file
                if (size >= 5 && currentTimeMillis - this.tapTimes.get(size - 5).longValue() <= 2000) {
                    try {
                        this.logFileCreated = file.createNewFile();
                        showToastWithDuration("日志已经打开，请重启app生成日志文件", Toast.LENGTH_LONG);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The logo long press copies info and returns false, leaving the event unconsumed, so
        // Android also delivers the release as a click, which does nothing for the logo. The app
        // version row returns true and consumes the event.
        switch (view.getId()) {
            case R.id.about_logo:
                copyInfoToClipboard();
                break;
            case R.id.app_version_layout:
                this.presenter.promptEnableLogMode();
                return true;
        }
        return false;
    }

    @Override
    public void showLogProgress() {
        // The dialog is attached to the application's current activity rather than to this
        // instance.
        ConfirmDialog confirmDialog = new ConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
        confirmDialog.setTitleText("是否进入日志模式");
        confirmDialog.setContent("进入日志模式后，使用软件过程中遇到的问题可点下方的提交日志按钮，我们将对日志进行分析，以尽快帮您解决问题。\n\n为保证良好体验，正常使用中请勿进入日志模式");
        confirmDialog.setCancelable(true);
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setLeftButtonText("否");
        confirmDialog.setRightButtonText("是");
        confirmDialog.setLeftButtonListener(new AboutDialogDismissListener(this));
        confirmDialog.setRightButtonListener(new ConfirmDismissListener(this));
        confirmDialog.show();
    }

    /**
     * Gathers the user id, device fields and versions into one text. Without a current device,
     * every device field plus firmVersion and appVersion is an empty string, while userId and
     * appMobileId are still filled. A non-null user info is required for userId.
     */
    private void copyInfoToClipboard() {
        String deviceId;
        String devicePid;
        String serverIp;
        String firmVersion;
        String appVersion;
        String userId = LoginHelper.getInstance().getUserInfo().getUserId();
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        String mobileId = DeviceNameFormatter.getPhoneId();
        if (currentDevice != null) {
            deviceId = currentDevice.getHardwareVersion();
            devicePid = currentDevice.getDeviceName();
            serverIp = currentDevice.getDefaultPassword();
            firmVersion = this.firmwareVersionView.getText().toString();
            appVersion = TimeAlbumApplication.versionName;
        } else {
            deviceId = "";
            devicePid = "";
            serverIp = "";
            firmVersion = "";
            appVersion = "";
        }
        String info = String.format("userId:%s\n deviceId:%s\n devicePid:%s\n serverIp:%s\n firmVersion:%s\n appVersion:%s\n appMobileId:%s", new Object[]{userId, deviceId, devicePid, serverIp, firmVersion, appVersion, mobileId});
        XLLog.d(TAG, "copyInfo2Clipboard " + info);
        ((ClipboardManager) getSystemService("clipboard")).setText(info);
        showToast("信息已复制到粘贴板");
    }

    public void closePage() {
        finish();
    }

    /**
     * Acts only when the app is not up to date. If loadUpdateInfo(true) returns info, the notify
     * dialog opens, with the changelog part empty when versionInfo is empty. If it returns null,
     * installNewVersion runs directly.
     */
    void checkAppUpdate() {
        if (!this.appUpToDate) {
            QueryUpdateResponse loadUpdateInfo = UpdateUtil.getInstance().loadUpdateInfo(true);
            if (loadUpdateInfo != null) {
                UpdateNotifyDialog updateNotifyDialog = new UpdateNotifyDialog(this);
                updateNotifyDialog.setData("软件升级", "升级到版本：" + loadUpdateInfo.softVersion, TextUtils.isEmpty(loadUpdateInfo.versionInfo) ? "" : "更新内容:\n" + loadUpdateInfo.versionInfo, false, new UpdateNotifyCallback(this, updateNotifyDialog));
                updateNotifyDialog.show();
                return;
            }
            this.versionPresenter.installNewVersion();
            return;
        }
    }

    /**
     * Acts only when the firmware is not up to date. A non-empty changelog picks the notify
     * dialog; otherwise the confirm dialog appears only if checkDeviceAccess passes, and nothing
     * is shown here if it fails.
     */
    void showFirmwareUpdateDialog() {
        if (!this.firmwareUpToDate) {
            if (!TextUtils.isEmpty(this.firmwareUpdateInfo)) {
                UpdateNotifyDialog updateNotifyDialog = new UpdateNotifyDialog(this);
                updateNotifyDialog.setData("固件升级", String.format(getString(R.string.mine_update_msg), new Object[]{this.firmwareVersion}), "更新内容:\n" + this.firmwareUpdateInfo, false, new HardwareUpdateCallback(this, updateNotifyDialog));
                updateNotifyDialog.show();
            } else if (DeviceAccessUtil.checkDeviceAccess(this, true, false)) {
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setContent(String.format(getString(R.string.mine_update_msg), new Object[]{this.firmwareVersion}));
                confirmDialog.setLeftButtonListener(new AboutDialogCancelListener(this));
                confirmDialog.setRightButtonListener(new HardwareUpdateClickListener(this));
                confirmDialog.show();
            }
        }
    }

    /**
     * The method name follows the EventBus convention for main-thread delivery. Status 0 copies
     * the percent to the bar and text; for example, 75 gives a bar at 75 and text ending in "75%".
     * Any other status hides the upload row and leaves the last progress values in place.
     */
    public void onEventMainThread(UploadStatusEvent uploadStatusEvent) {
        if (uploadStatusEvent.status == 0) {
            this.uploadProgressBar.setProgress(uploadStatusEvent.percent);
            this.uploadProgressText.setText(String.format(Locale.getDefault(), "正在上传日志%d%%", Integer.valueOf(uploadStatusEvent.percent)));
            return;
        }
        this.uploadLogLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code is ignored. For this code, RESULT_OK refreshes the version info,
        // and every other result, cancel included, closes the screen.
        if (requestCode != REQUEST_CODE_RESULT) {
            return;
        }
        if (resultCode == RESULT_OK) {
            this.versionPresenter.refresh();
        } else {
            finish();
        }
    }

    private void initViews() {
        this.devIpView = (TextView) ButterKnife.findById(this, R.id.tv_dev_ip);
        this.leftButton = (Button) ButterKnife.findById(this, R.id.left_btn);
        this.rightButton = (Button) ButterKnife.findById(this, R.id.right_btn);
        this.titleView = (TextView) ButterKnife.findById(this, R.id.titleText);
        this.firmwareVersionView = (TextView) ButterKnife.findById(this, R.id.firmware_version);
        this.firmwareActionView = (TextView) ButterKnife.findById(this, R.id.firmware_action);
        this.appVersionView = (TextView) ButterKnife.findById(this, R.id.app_version);
        this.appActionView = (TextView) ButterKnife.findById(this, R.id.app_action);
        this.logLayout = (LinearLayout) ButterKnife.findById(this, R.id.ll_log);
        this.uploadLogLayout = (LinearLayout) ButterKnife.findById(this, R.id.ll_uploadlogfile);
        this.uploadProgressBar = (ProgressBar) ButterKnife.findById(this, R.id.progressbar);
        this.uploadProgressText = (TextView) ButterKnife.findById(this, R.id.tv_uploadprogress);
        // The logo and the app version row take both listeners, since onLongClick handles them as
        // well as onClick.
        ButterKnife.findById(this, R.id.about_logo).setOnLongClickListener(this);
        ButterKnife.findById(this, R.id.about_logo).setOnClickListener(this);
        ButterKnife.findById(this, R.id.rl_qa_feedback).setOnClickListener(this);
        this.titleView.setText(R.string.about_title);
        // Only the left title button is used; it closes the page.
        this.rightButton.setVisibility(View.GONE);
        ButterKnife.findById(this, R.id.left_btn).setOnClickListener(this);
        ButterKnife.findById(this, R.id.app_version_layout).setOnClickListener(this);
        ButterKnife.findById(this, R.id.app_version_layout).setOnLongClickListener(this);
        ButterKnife.findById(this, R.id.firmware_version_layout).setOnClickListener(this);
        ButterKnife.findById(this, R.id.btn_closelog).setOnClickListener(this);
        // Runs last because it writes to devIpView, which is bound above.
        showDeviceIp();
    }

    private void showDeviceIp() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // The address row shows only when there is a current device that isLan and not
        // isTypeTwoZeroZeroTwo. It displays getRemoteKey.
        if (currentDevice == null || !currentDevice.isLan() || currentDevice.isTypeTwoZeroZeroTwo()) {
            this.devIpView.setVisibility(View.GONE);
            return;
        }
        String string = getString(R.string.mine_about_ip_format);
        if (currentDevice.isLan()) {
            String remoteKey = currentDevice.getRemoteKey();
            this.devIpView.setText(String.format(string, new Object[]{remoteKey}));
        }
    }

    /**
     * This one-argument variant shows a short toast rather than a progress indicator.
     */
    @Override
    public void showLoading(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setSoftwareVersion(String str) {
        this.appVersionView.setText("软件版本：" + str);
    }

    @Override
    public void setFirmwareVersion(String str) {
        // A null or empty version shows the label alone with nothing after it.
        if (TextUtils.isEmpty(str)) {
            this.firmwareVersionView.setText("固件版本：");
        } else {
            this.firmwareVersionView.setText("固件版本：" + str);
        }
    }

    @Override
    public void setNewVersion(String str) {
        this.firmwareVersion = str;
    }

    @Override
    public void setVersionInfo(String str) {
        this.firmwareUpdateInfo = str;
    }

    /**
     * While querying, only the text changes and appUpToDate keeps its previous value. Every other
     * state except IS_UP_TO_DATE shows the upgrade label in theme blue and clears appUpToDate,
     * which enables checkAppUpdate.
     */
    @Override
    public void setSoftwareState(QueryState queryState) {
        boolean upToDate = true;
        if (queryState == QueryState.IS_QUERYING) {
            this.appActionView.setText(R.string.mine_ver_is_querying);
            return;
        }
        if (queryState != QueryState.IS_UP_TO_DATE) {
            upToDate = false;
        }
        if (upToDate) {
            this.appActionView.setTextColor(getResources().getColor(R.color.common_color_333333));
            this.appActionView.setText("已是最新");
        } else {
            this.appActionView.setTextColor(getResources().getColor(R.color.theme_blue));
            this.appActionView.setText("升级");
        }
        this.appUpToDate = upToDate;
    }

    /**
     * Querying and QUERY_FAIL only change the label and color and keep firmwareUpToDate as it was.
     * Only the remaining states update the flag: false for anything but IS_UP_TO_DATE.
     */
    @Override
    public void setFirmwareState(QueryState queryState) {
        boolean upToDate = true;
        if (queryState == QueryState.IS_QUERYING) {
            this.firmwareActionView.setText(R.string.mine_ver_is_querying);
            this.firmwareActionView.setTextColor(getResources().getColor(R.color.common_color_333333));
            return;
        } else if (queryState == QueryState.QUERY_FAIL) {
            this.firmwareActionView.setText("查询失败");
            this.firmwareActionView.setTextColor(getResources().getColor(R.color.common_color_333333));
            return;
        } else {
            if (queryState != QueryState.IS_UP_TO_DATE) {
                upToDate = false;
            }
            if (upToDate) {
                this.firmwareActionView.setTextColor(getResources().getColor(R.color.common_color_333333));
                this.firmwareActionView.setText("已是最新");
            } else {
                this.firmwareActionView.setTextColor(getResources().getColor(R.color.theme_blue));
                this.firmwareActionView.setText("升级");
            }
            this.firmwareUpToDate = upToDate;
            return;
        }
    }
}

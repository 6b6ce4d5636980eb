/*
 * Builds the "more" tab: a device header, backup status rows and a set of entries that open other
 * screens after login, device and permission checks. Presenters created in onCreate push results
 * back through the BackupView, SdBackupStatusView, UpdateStateListener and MyXzbView callbacks,
 * which write into views found in onCreateView and bindViews. Registration follows visibility:
 * onResume and un-hiding register or refresh, while onPause and hiding unregister. Kuainiao status
 * text is cached per device hardware version, filled from the settings screen's returned result
 * and by cacheKuainiaoStatus, so a later resume can show it without a new query.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceHeartbeat;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.cache.CacheActivity;
import com.cyvolio.timealbum.ui.common_logic.mobile_backup_status.BackupPresenter;
import com.cyvolio.timealbum.ui.common_logic.mobile_backup_status.BackupState;
import com.cyvolio.timealbum.ui.common_logic.mobile_backup_status.BackupView;
import com.cyvolio.timealbum.ui.common_logic.mobile_backup_status.MobileBackupStatusPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusPresenter;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusView;
import com.cyvolio.timealbum.ui.common_logic.update_info.UpdateInfoController;
import com.cyvolio.timealbum.ui.common_logic.update_info.UpdateStateListener;
import com.cyvolio.timealbum.ui.mine.MineSettingActivity;
import com.cyvolio.timealbum.ui.mine.QAAndFeedbackActivity;
import com.cyvolio.timealbum.ui.mine.about_and_update.MineAboutActivityNew;
import com.cyvolio.timealbum.ui.mine.auto_backup.BackupSettingActivityNew;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoListenerProvider;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoPresenter;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;
import com.cyvolio.timealbum.ui.mine.lixian_space.LiXianSpaceActivity;
import com.cyvolio.timealbum.ui.mine.sd_backup.MineSdCardActivity;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbActivity;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbPresenter;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbPresenterImpl;
import com.cyvolio.timealbum.ui.my_xzb.MyXzbView;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;
import com.cyvolio.timealbum.ui.view.RotateImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多页面
 */
public class MoreFragment extends TABaseFragment
        implements View.OnClickListener, BackupView, SdBackupStatusView, UpdateStateListener,
        KuainiaoListenerProvider, MyXzbView {

    /**
     * Feeds the header through setNameAndStatus, setUsageRatio and showUsageText; it is fetched
     * when the view is created and again on every resume.
     */
    private MyXzbPresenter myXzbPresenter;
    // common header 相关的view
    ImageView newUpdateIcon;
    TextView xzbNameText;
    TextView xzbStatusText;
    TextView diskRoomText;
    ProgressBar diskRoomProgress;

    /**
     * Set in onAttach and cleared in onDetach; every navigation and dialog call passes it, so it
     * is null outside that window.
     */
    TABaseActivity activity;
    BackupPresenter mobileBackupPresenter;
    SdBackupStatusPresenter sdBackupPresenter;
    TextView lastBackupTimeText;
    RotateImageView backupingView;
    TextView switchStateText;
    TextView sdcardStatusText;
    /**
     * Bound to the same iv_new_update view as newUpdateIcon; onUpdateStateChanged toggles its
     * visibility.
     */
    ImageView updateNotice;
    UpdateInfoController updateInfoPresenter;
    // 快鸟相关
    private KuainiaoPresenter kuainiaoPresenter;
    /**
     * Last kuainiao status text per device, keyed by getHardwareVersion(); a missing or empty
     * entry makes refreshKuainiaoStatus start a new query.
     */
    private Map<String, String> kuainiaoQueryResults;
    /**
     * Found in onCreateView rather than in bindViews, so it already exists before onViewCreated
     * runs.
     */
    private TextView kuainiaoStatusText;

    private LinearLayout kuainiaoLayout;
    private LinearLayout sdBackupLayout;

    /**
     * A single callback instance handed out by getQueryListener, so the settings screen reports
     * back to this fragment.
     */
    private KuainiaoSettingsAcivity.QueryCallback kuainiaoSettingsListener = new KuainiaoQueryCallback
            (this);

    public MoreFragment() {
    }

    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code that onClick passes to KuainiaoSettingsAcivity.startForResult.
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            final XLDevice xzbDeviceInfo = XZBDeviceManager.getInstance().getCurrentDevice();
            if (xzbDeviceInfo == null) {
                return;
            }

            // The settings screen asks for a reset with clear_kuainiao=1; a missing extra reads as
            // 0 and falls through to the store-and-show branch.
            int isClear = data.getIntExtra("clear_kuainiao", 0);

            // 查询完成后的回执，显示结果
            if (isClear == 1) {
                // Drops the cached text and queries again; returning here skips the super call.
                kuainiaoQueryResults.remove(xzbDeviceInfo.getHardwareVersion());
                kuainiaoPresenter.queryStatus(0);
                return;
            } else {
                String msgTips = data.getStringExtra("query_kuainiao");
                // Caches the returned text under the current device so refreshKuainiaoStatus can
                // reuse it. A missing extra stores null, which TextUtils.isEmpty later treats as
                // empty, so a query is triggered instead.
                kuainiaoQueryResults.put(xzbDeviceInfo.getHardwareVersion(), msgTips);
                kuainiaoStatusText.setText(msgTips);
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter is built once per fragment instance and takes this fragment as its view;
        // their lifecycle calls are in onResume, onPause, onHiddenChanged and onDestroy.
        mobileBackupPresenter = new MobileBackupStatusPresenterImpl(this);
        sdBackupPresenter = new SdBackupStatusPresenterImpl(this);
        updateInfoPresenter = new UpdateInfoController(this);
        myXzbPresenter = new MyXzbPresenterImpl(this);
        kuainiaoPresenter = new KuainiaoPresenter(this);
        kuainiaoQueryResults = new HashMap<String, String>();
    }

    /**
     * Picks one of three outcomes. With no current device, or one not in local-only mode, a fixed
     * message is shown. A non-admin user sees a blank. An admin sees the cached text or, if
     * nothing is cached, queryStatus(0) is triggered.
     */
    private void refreshKuainiaoStatus() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        if (currentDevice == null || (!currentDevice.isLocalOnlyMode())) {
            kuainiaoStatusText.setText("\u8bbe\u5907\u672a\u51c6\u5907\u597d");
        } else if (!RemoteDownloadManger.getInstance().isAdminOf(currentDevice)) {
            // 没有权限就展示空白
            kuainiaoStatusText.setText("");
        } else {

            // 满足上述条件的话，才显示状态
            // 直接查询缓存的状态-》显示
            String hardwareVersion = currentDevice.getHardwareVersion();
            // A cache hit avoids a new query on each resume; for example, after the settings
            // screen returns a result, the next resume shows it directly.
            String result = kuainiaoQueryResults.get(hardwareVersion);
            if (TextUtils.isEmpty(result)) {
                kuainiaoPresenter.queryStatus(0);
            } else {
                kuainiaoStatusText.setText(result);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        kuainiaoStatusText = ButterKnife.findById(rootView, R.id.textview_kuainiao_status);
        return rootView;
    }

    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        // Fails fast for any other kind of host, because navigation and dialogs here need a
        // TABaseActivity.
        if (!(hostActivity instanceof TABaseActivity)) {
            throw new RuntimeException(hostActivity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        activity = (TABaseActivity) hostActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs after onViewCreated, so every view field used below is already bound.
        mobileBackupPresenter.register();
        sdBackupPresenter.refresh();
        updateInfoPresenter.start();
        myXzbPresenter.fetchXzbBaseInfo();
        refreshKuainiaoStatus();
        // Row visibility: with no device, or one that is not an XL9XZBDevice, only the kuainiao
        // row is hidden. An XL9XZBDevice whose isUnknownType() is false hides both rows. Otherwise
        // the SD row is shown and the kuainiao row depends on the box version.
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            kuainiaoLayout.setVisibility(View.GONE);
        } else if (!(currentDevice instanceof XL9XZBDevice)) {
            kuainiaoLayout.setVisibility(View.GONE);
        } else if (!currentDevice.isUnknownType()) {
            kuainiaoLayout.setVisibility(View.GONE);
            sdBackupLayout.setVisibility(View.GONE);
        } else {
            // 9系小站，接下来就判断版本了
            sdBackupLayout.setVisibility(View.VISIBLE);

            XL9XZBDevice device = (XL9XZBDevice) currentDevice;
            String boxVersion = device.getBoxVersion();
            // The kuainiao row is shown only when compareVersion returns 0 or 1 for the box
            // version against "5.000.187"; any other result hides it.
            int qt = DeviceNameFormatter.compareVersion(boxVersion, "5.000.187");
            if (qt == 0 || qt == 1) {
                kuainiaoLayout.setVisibility(View.VISIBLE);
            } else // 隐藏掉
            {
                kuainiaoLayout.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: unregisters backup updates, stops the update checker and cancels any
        // pending kuainiao query.
        mobileBackupPresenter.unregister();
        updateInfoPresenter.stop();
        kuainiaoPresenter.unsubscribeQuery();
    }

    @Override
    public void onDestroy() {
        XLLog.info(TAG, "MoreFragment onDestroy!!!");
        // Releases the events registered by myXzbPresenter; this is paired with the presenter's
        // creation in onCreate, not with the view.
        myXzbPresenter.unregisterEvents();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        XLLog.d(TAG, "onHiddenChanged , hide:" + hide);
        // Hiding or showing a fragment does not call onPause or onResume, so backup updates are
        // unregistered and re-registered here as well, and SD status is refreshed on show.
        if (hide) {
            mobileBackupPresenter.unregister();
        } else {
            mobileBackupPresenter.register();
            sdBackupPresenter.refresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the detached host.
        activity = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Header data is requested as soon as its views are bound; onResume requests it again.
        myXzbPresenter.fetchXzbBaseInfo();
    }

    /**
     * Finds every view the presenter callbacks write to, routes all row clicks to onClick and
     * hides the title bar's left button.
     */
    private void bindViews(View v) {
        newUpdateIcon = ButterKnife.findById(v, R.id.iv_new_update);
        ButterKnife.findById(v, R.id.ll_my_xzb_brief_info).setOnClickListener(this);
        xzbNameText = ButterKnife.findById(v, R.id.tv_xzb_name);
        xzbStatusText = ButterKnife.findById(v, R.id.tv_xzb_status);
        diskRoomText = ButterKnife.findById(v, R.id.tv_disk_room);
        diskRoomProgress = ButterKnife.findById(v, R.id.pb_disk_room);

        ButterKnife.findById(v, R.id.left_btn).setVisibility(View.GONE);
        ((TextView) ButterKnife.findById(v, R.id.titleText)).setText(R.string.title_more);

        ButterKnife.findById(v, R.id.rl_lixian_space).setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_private_files).setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_cache_manage).setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_mobile_backup).setOnClickListener(this);
        sdBackupLayout = ButterKnife.findById(v, R.id.rl_sd_backup);
        sdBackupLayout.setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_settings).setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_qa_feedback).setOnClickListener(this);
        ButterKnife.findById(v, R.id.rl_about).setOnClickListener(this);
        lastBackupTimeText = ButterKnife.findById(v, R.id.lastBackupTime);
        switchStateText = ButterKnife.findById(v, R.id.switchState);
        backupingView = ButterKnife.findById(v, R.id.backupingView);
        sdcardStatusText = ButterKnife.findById(v, R.id.sdcard_status);
        updateNotice = ButterKnife.findById(v, R.id.iv_new_update);
        kuainiaoLayout = ButterKnife.findById(v, R.id.rl_kuainiao);
        kuainiaoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row chains its gates with &&, so only the first failing check shows its dialog and
        // the later checks are skipped.
        final int id = v.getId();
        if (id == R.id.ll_my_xzb_brief_info) {
            StatHelperConst.user_page_click_18.onEvent();
            if (DeviceAccessUtil.checkDeviceConnected(activity)) {
                Intent intent = new Intent(activity, MyXzbActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.rl_lixian_space) {
            // Non-VIP users get a two-button dialog instead of the screen; both of its listeners
            // receive this fragment.
            if (ensureLoggedIn()) {
                if (LoginHelper.getInstance().getUserInfo().isVip()) {
                    LiXianSpaceActivity.start(activity);
                } else {
                    // 开通会员弹窗
                    DialogUtil.showTwoButtonDialog(TimeAlbumApplication.getInstance().getCurrentActivity(),
                            "\u5f53\u524d\u5e10\u53f7\u4e3a\u975e\u4f1a\u5458\uff0c\u5f00\u901a\u4f1a\u5458\u5373\u53ef\u540c\u6b65\u79bb\u7ebf\u5217\u8868\u5230\u5bb6\u5ead\u4e91!",
                            "\u53d6\u6d88", "\u7acb\u5373\u5f00\u901a",
                            new DismissDialogClickListener(this),
                            new PayMemberClickListener(this));
                }
            }
        } else if (id == R.id.rl_private_files) {
            // Needs login, a ready device and an unencrypted disk; checkDeviceRestricted returns
            // true after it has shown the encrypted-disk dialog.
            if (ensureLoggedIn() && checkDeviceReady() && !checkDeviceRestricted()) {
                openPrivateFiles();
            }
        } else if (id == R.id.rl_cache_manage) {
            CacheActivity.start(activity);
        } else if (id == R.id.rl_mobile_backup) {
            // 手机备份
            // 未登录--》未准备好-->新机没权限,直接返回
            if (ensureLoggedIn() && checkDeviceReady()
                    && DeviceAccessUtil.checkBackupPermission(activity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                openMobileBackupSettings();
            }
        } else if (id == R.id.rl_sd_backup) {
            // SD卡备份
            if (checkDeviceReady()
                    && DeviceAccessUtil.checkSdBackupPermission(activity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                // Tells the heartbeat about the current device's partitions before opening the SD
                // card screen, the same step openMobileBackupSettings takes.
                XZBDeviceHeartbeat.getInstance()
                        .notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
                startActivity(new Intent(activity, MineSdCardActivity.class));
            }
        } else if (id == R.id.rl_settings) {
            MineSettingActivity.start(activity);
        } else if (id == R.id.rl_qa_feedback) {
            QAAndFeedbackActivity.start(activity);
        } else if (id == R.id.rl_about) {
            startActivity(new Intent(activity, MineAboutActivityNew.class));
        } else if (id == R.id.rl_kuainiao) {
            StatHelperConst.user_page_click_24.onEvent();

            // Requires login, a ready device and admin rights; the result comes back to
            // onActivityResult under request code 1001.
            if (ensureLoggedIn() && checkDeviceReady() && ensureRemoteDownloadReady()) {
                KuainiaoSettingsAcivity.startForResult(activity, this,
                        1001);
            }
        }
    }

    private boolean checkDeviceReady() {
        // Every device-ready gate in this fragment goes through this one flag combination.
        return DeviceAccessUtil.checkDeviceReady(activity, false, false, true);
    }

    private boolean ensureLoggedIn() {
        // Shows the login dialog itself, so callers only need to stop when this returns false.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            // 弹窗欢迎登陆
            DialogUtil.showNeedLoginDialog(activity);
            return false;
        }
        return true;
    }

    private boolean ensureRemoteDownloadReady() {
        XLDevice currentXZBDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no device this fails silently, without showing a dialog.
        if (currentXZBDevice == null) {
            return false;
        }

        boolean isAdmin = RemoteDownloadManger.getInstance().isAdminOf(currentXZBDevice);
        if (!isAdmin) {
            DialogUtil.showNotAdminDialog(activity, new IdleDismissListener(this));
            return false;
        }
        return true;
    }

    /**
     * Returns true to block: an encrypted current device shows a dialog and returns true, while no
     * device returns false.
     */
    private boolean checkDeviceRestricted() {
        XLDevice curDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (curDevice != null && curDevice.isEncrypted()) {
            // 小站被加密了
            DialogUtil.showEncryptedDiskDialog(activity, new QuietDismissListener(this));
            return true;
        }

        return false;
    }

    /**
     * Opens a directory browser. If the device's partition list is missing or does not have
     * exactly one entry, it opens the root with an empty start path. With a single partition it
     * starts at deviceId + "/" + the first segment of the private path.
     */
    private void openPrivateFiles() {
        XLDevice deviceInfo = XZBDeviceManager.getInstance().getCurrentDevice();
        List<XZBDeviceDetail> deviceDetails =
                XZBDeviceManager.getInstance().getPartitionsByXzbId(deviceInfo.getHardwareVersion());

        if (deviceDetails == null || deviceDetails.size() != 1) {
            // 分区不唯一，就打开 / 目录，虚拟分区
            startActivity(
                    MineQueryDirActivity.createIntent(activity, "", "\u6839\u76ee\u5f55",
                            null, true, false, null));
        } else {
            String ipDes =
                    deviceInfo.getPrivatePath();
            String deviceId = deviceDetails.get(0).getDeviceId();
            // For example, deviceId "d1" with private path "p/q" gives index 1 and startDir
            // "d1/p"; a path with no "/" is used whole, so "p" also gives "d1/p".
            int index = ipDes.indexOf("/");
            String startDir = deviceId + "/";
            String anotherDir = index < 0 ? ipDes : ipDes.substring(0, index);
            startDir += anotherDir;

            startActivity(
                    MineQueryDirActivity.createIntent(activity, startDir,
                            "\u79c1\u5bc6\u6587\u4ef6",
                            null, true, false, null));
        }
        // The click is counted in both branches.
        StatHelperConst.user_page_click_4.onEvent();
    }

    private void openMobileBackupSettings() {

        // Partition state is pushed for the current device before the backup settings screen
        // opens.
        XZBDeviceHeartbeat.getInstance()
                .notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());

        StatHelperConst.user_page_click_3.onEvent();

        Intent intent = new Intent();
        intent.setClass(activity, BackupSettingActivityNew.class);
        startActivity(intent);
    }

    /**
     * Maps each backup state to the switch text, the last-backup line and the spinner. The error
     * and preparing states leave switchStateText's visibility as the previous state set it.
     */
    @Override
    public void onBackupStatusChanged(BackupState status, String data) {
        switch (status) {
            case off:
                // 开关关闭
                switchStateText.setText(R.string.mine_autobackup_switch_off);
                lastBackupTimeText.setText(R.string.mine_autobackup_label);
                switchStateText.setVisibility(View.VISIBLE);
                backupingView.hide();
                break;
            case on_idle:
                // 开启
                switchStateText.setText(R.string.mine_autobackup_switch_on);
                lastBackupTimeText.setText(data);
                backupingView.hide();
                switchStateText.setVisibility(View.VISIBLE);
                break;
            case on_backuping:
                // 开启中
                lastBackupTimeText.setText(R.string.main_menu_backuping);
                // isShown() also checks the parents' visibility, so show() runs only when the
                // spinner is not already on screen.
                if (!backupingView.isShown()) {
                    backupingView.show();
                }
                switchStateText.setVisibility(View.GONE);
                break;
            case error:
                // 错误
                switchStateText.setText(R.string.main_menu_backup_error);
                lastBackupTimeText.setText(data);
                backupingView.hide();
                break;
            case preparing:
                switchStateText.setText(R.string.main_menu_backup_preparing);
                lastBackupTimeText.setText(null);
                backupingView.hide();
                break;
            case on_but_no_album_chosen:
                // 没有选择任何要备份的目录
                switchStateText.setText(R.string.mine_autobackup_switch_select);
                // Null data falls back to the default label string.
                if (data != null) {
                    lastBackupTimeText.setText(data);
                } else {
                    lastBackupTimeText.setText(R.string.mine_autobackup_label);
                }
                switchStateText.setVisibility(View.VISIBLE);
                // This second setText replaces the one set above, so the choose-album title is
                // what appears.
                switchStateText.setText(R.string.mine_autobackup_choose_album_title);
                backupingView.hide();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String message) {
        sdcardStatusText.setText(message);
    }

    @Override
    public void onUpdateStateChanged(boolean hasFirmwareUpdate) {
        if (hasFirmwareUpdate) {
            updateNotice.setVisibility(View.VISIBLE);
        } else {
            updateNotice.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNameAndStatus(String nickName, @Nullable String status) {
        xzbNameText.setText(nickName);
        xzbStatusText.setText(status);
    }

    @Override
    public void setUsageRatio(float ratio) {
        float percent = ratio;
        // Ratios below 0.01 are raised to 0.01. The progress value is the ratio times 10000, so
        // 0.005 becomes 100 and 0.42 becomes 4200.
        if (ratio < 0.01) {
            percent = 0.01f;
        }
        XLLog.d(TAG, "setXzbDiskUsedRatio:" + ratio);
        diskRoomProgress.setProgress((int) (10000 * percent));
    }

    @Override
    public void showUsageText(String roomText) {
        diskRoomText.setText(roomText);
    }

    @Override
    public Context getViewContext() {
        // Null before onAttach and after onDetach.
        return activity;
    }

    // 查询结束，记录查询结果并显示状态
    private void handleKuainiaoQueryResult(int status) {
        // Status 20100004, and any status for which shouldShowError is false, is both cached and
        // shown with a fixed text. Other statuses are shown but not cached, so the next
        // refreshKuainiaoStatus queries again.
        if (status == 20100004) {
            cacheKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
        } else if (!KuainiaoRequests.shouldShowError(status)) {
            cacheKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
        } else {
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_fail));
        }
    }

    /**
     * 在缓存中记录查询结果，这样重新打开该Fragment也可以展示最近一次结果
     */
    private void cacheKuainiaoStatus(String result) {
        XLDevice xzbDeviceInfo = XZBDeviceManager.getInstance().getCurrentDevice();
        // With no current device nothing is cached, although the caller still shows the text.
        if (xzbDeviceInfo != null) {
            kuainiaoQueryResults.put(xzbDeviceInfo.getHardwareVersion(), result);
        }
    }

    final void showKuainiaoStatus(String result) {
        // The view is null until onCreateView runs, so results that arrive earlier are dropped.
        if (kuainiaoStatusText != null) {
            kuainiaoStatusText.setText(result);
        }
    }

    @Override
    public KuainiaoSettingsAcivity.QueryCallback getQueryListener() {
        return kuainiaoSettingsListener;
    }

    @Override
    public KuainiaoSettingsAcivity.SpeedUpCallback getSpeedUpListener() {
        // No speed-up or speed-down callbacks are provided; callers receive null.
        return null;
    }

    @Override
    public KuainiaoSettingsAcivity.SpeedDownCallback getSpeedDownListener() {
        return null;
    }
}

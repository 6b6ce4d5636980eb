/*
 * Builds the "more" tab: the user's avatar and name, a summary of the current device, mobile and
 * SD backup status, an update badge, the kuainiao status line, and rows that open other screens.
 * Presenters created in onCreate push state back through the BackupView, SdBackupStatusView,
 * UpdateStateListener and MyXzbView callbacks, which write to views found in initViews. onResume
 * starts or refreshes the presenters and onPause stops them. Kuainiao text is cached per hardware
 * version so a revisit can skip a query. Login events arrive through an event bus registered for
 * the span from onCreate to onDestroy.
 */
package com.cyvolio.timealbum.ui.xzb_more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import static butterknife.ButterKnife.findById;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.cloud.disk.util.DiskImageLoader;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.PhoneLoginActivity;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;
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
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoListenerProvider;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoPresenter;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;
import com.cyvolio.timealbum.ui.mine.lixian_space.LiXianSpaceActivity;
import com.cyvolio.timealbum.ui.mine.mine_list.MemberInfoActivity;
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

public class MoreFragmentNew extends TABaseFragment implements View.OnClickListener ,
        BackupView, SdBackupStatusView, UpdateStateListener, KuainiaoListenerProvider, MyXzbView{

    /**
     * Most view fields below are assigned in initViews, which runs from onViewCreated. Only
     * kuainiaoStatusText is assigned earlier, in onCreateView.
     */
    TextView sdcardStatus;

    TextView lastBackupTime;
    TextView switchState;
    RotateImageView backupingView;

    BackupPresenter mobileBackupPresenter;
    SdBackupStatusPresenter sdBackupPresenter;

    UpdateInfoController updateInfoPresenter;
    ImageView updateBadge;
    ImageView newUpdateIcon;

    TABaseActivity activity;
    TextView xzbName;
    TextView xzbStatus;
    TextView diskRoomText;
    ProgressBar diskRoomProgress;

    /**
     * Both dimensions are read from the application context when the fragment is constructed, so
     * they are fixed for its lifetime. They feed the rounded-corner displayer in
     * avatarDisplayOptions.
     */
    private final int avatarCornerRadius = TimeAlbumApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.mine_x9_avatar_corner_radius);
    private final int avatarStrokeWidth = TimeAlbumApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.mine_x9_avatar_strike);
    /**
     * Used for every avatar load in updateUserInfoViews. Images are cached in memory and on disk
     * and decoded as RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888. The
     * default avatar is shown while loading, for an empty URL and when loading fails.
     */
    public final DisplayImageOptions avatarDisplayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true).cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.mine_icon_avatar_default_normal)
            .showImageForEmptyUri(R.drawable.mine_icon_avatar_default_normal)
            .showImageOnFail(R.drawable.mine_icon_avatar_default_normal)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(avatarCornerRadius, avatarStrokeWidth))
            .build();

    /**
     * Plain factory that puts no arguments in a bundle, so all screen state comes from the
     * presenters and singletons at runtime.
     */
    public static MoreFragmentNew newInstance() {
        return new MoreFragmentNew();
    }

    public MoreFragmentNew() {
    }

    private ImageView avatarView;
    private TextView usernameView;
    private MyXzbPresenter myXzbPresenter;

    private KuainiaoPresenter kuainiaoPresenter;
    /**
     * Kuainiao status text keyed by device hardware version. It is filled from the settings screen
     * result and by cacheKuainiaoStatus, and read by refreshKuainiaoStatus to skip a query. It is
     * created in onCreate and lives only in memory, so a new fragment instance starts empty.
     */
    private Map<String, String> kuainiaoStatuses;
    private TextView kuainiaoStatusText;
    private LinearLayout kuainiaoLayout;
    private LinearLayout sdBackupLayout;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 快鸟设置页返回
        if (requestCode == 1001) {
            // 1001 is the request code onClick uses when opening the kuainiao settings screen. A
            // null result Intent or a missing device leaves the cache untouched and also skips the
            // super call.
            if (data == null) {
                return;
            }
            final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (device == null) {
                return;
            }
            // A clear flag of 1 drops this device's cached entry, starts a fresh query and returns
            // without calling super. Otherwise the returned text is cached and shown at once. If
            // the extra is absent, null is stored; refreshKuainiaoStatus treats that as empty and
            // queries again.
            if (data.getIntExtra("clear_kuainiao", 0) == 1) {
                kuainiaoStatuses.remove(device.getHardwareVersion());
                kuainiaoPresenter.queryStatus(0);
                return;
            } else {
                final String kuainiaoStatus = data.getStringExtra("query_kuainiao");
                kuainiaoStatuses.put(device.getHardwareVersion(), kuainiaoStatus);
                kuainiaoStatusText.setText(kuainiaoStatus);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter is created once per fragment instance and receives this fragment as its
        // view. onResume and onPause start and stop them rather than this method.
        mobileBackupPresenter = new MobileBackupStatusPresenterImpl(this);
        sdBackupPresenter = new SdBackupStatusPresenterImpl(this);
        updateInfoPresenter = new UpdateInfoController(this);
        myXzbPresenter = new MyXzbPresenterImpl(this);
        kuainiaoPresenter = new KuainiaoPresenter(this);
        kuainiaoStatuses = new HashMap<>();

        // Registering here lets the onEventMainThread methods receive login events. It is paired
        // with the unregister in onDestroy, so events are delivered even while the fragment is
        // paused.
        EventBusUtil.register(this);
    }

    /**
     * Picks what the kuainiao line shows. It shows a fixed not-ready message unless a device
     * exists and is in local-only mode, and a blank line when the user is not admin of that
     * device. Otherwise it shows the cached text for the device's hardware version, or starts a
     * query whose callback fills the line when nothing is cached.
     */
    private void refreshKuainiaoStatus() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null || !device.isLocalOnlyMode()) {
            kuainiaoStatusText.setText("设备未准备好");
        } else {
            if (!RemoteDownloadManger.getInstance().isAdminOf(device)) {
                kuainiaoStatusText.setText("");
            } else {
                final String hardwareVersion = device.getHardwareVersion();
                final String cachedQuery = kuainiaoStatuses.get(hardwareVersion);
                // An empty cached string counts as missing, so a stored empty or null text
                // triggers a new query rather than a blank line.
                if (TextUtils.isEmpty(cachedQuery)) {
                    kuainiaoPresenter.queryStatus(0);
                } else {
                    kuainiaoStatusText.setText(cachedQuery);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more_new, container, false);
        // Only the status text view is looked up here; initViews finds the rest.
        // refreshKuainiaoStatus, called from onResume, writes to this view without a null check,
        // so it must be set by then.
        kuainiaoStatusText = findById(view, R.id.textview_kuainiao_status);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a TABaseActivity, and any other host throws. The activity field is
        // therefore non-null from attach until onDetach clears it.
        if (activity instanceof TABaseActivity) {
            this.activity = (TABaseActivity) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-registers the mobile backup presenter, restarts update checking and asks
        // the SD, device-info and kuainiao sources for fresh data, undoing what onPause stopped.
        mobileBackupPresenter.register();
        sdBackupPresenter.refresh();
        updateInfoPresenter.start();
        myXzbPresenter.fetchXzbBaseInfo();
        refreshKuainiaoStatus();
        // Row visibility depends on the current device. kuainiaoLayout and sdBackupLayout come
        // from initViews, which onViewCreated has already run before any resume.
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        if (device == null) {
            kuainiaoLayout.setVisibility(View.GONE);
        } else if (device instanceof XL9XZBDevice){
            if (device.isUnknownType()){
                sdBackupLayout.setVisibility(View.GONE);
                int cp = DeviceNameFormatter.compareVersion(((XL9XZBDevice)device).getBoxVersion(), "5.000.187");
                if(cp == 0 || cp == 1) {
                    kuainiaoLayout.setVisibility(View.GONE);
                } else {
                    kuainiaoLayout.setVisibility(View.GONE);
                }
            } else {
                kuainiaoLayout.setVisibility(View.GONE);
                sdBackupLayout.setVisibility(View.GONE);
            }
        } else {
            kuainiaoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the register and start calls made in onResume and drops the kuainiao query
        // subscription.
        mobileBackupPresenter.unregister();
        updateInfoPresenter.stop();
        kuainiaoPresenter.unsubscribeQuery();
    }

    @Override
    public void onDestroy() {
        XLLog.log(TAG, "MoreFragment onDestroy!!!");
        // unregisterEvents is called only here, matching the presenter's creation in onCreate
        // rather than the resume and pause cycle.
        myXzbPresenter.unregisterEvents();
        super.onDestroy();

        EventBusUtil.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        XLLog.d(TAG, "onHiddenChanged , hide:" + hidden);
        // When the fragment is hidden or shown without pausing, this toggles the mobile backup
        // registration the same way onPause and onResume do, and refreshes SD status again on
        // show.
        if (hidden) {
            mobileBackupPresenter.unregister();
        } else {
            mobileBackupPresenter.register();
            sdBackupPresenter.refresh();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, getViewContext returns null.
        activity = null;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        initViews(rootView);

        // The device summary is also requested in onResume, so a newly created view asks for it
        // twice.
        myXzbPresenter.fetchXzbBaseInfo();
    }

    /**
     * Finds each row and text view and sets this fragment as the click listener for every row, so
     * onClick dispatches on view id. The name and avatar are filled from the current login state
     * straight away, and the title bar is hidden.
     */
    private void initViews(View rootView) {
        findById(rootView, R.id.title_bar).setVisibility(View.GONE);

        avatarView = findById(rootView, R.id.iv_mine_avatar);
        usernameView = findById(rootView, R.id.tv_mine_username);
        avatarView.setOnClickListener(this);
        usernameView.setOnClickListener(this);
        refreshUserInfo();

        // updateBadge and newUpdateIcon are both looked up from the same id. onUpdateStateChanged
        // uses newUpdateIcon.
        updateBadge = findById(rootView, R.id.iv_new_update);

        findById(rootView, R.id.ll_my_xzb_brief_info).setOnClickListener(this);
        xzbName = findById(rootView, R.id.tv_xzb_name);
        xzbStatus = findById(rootView, R.id.tv_xzb_status);
        diskRoomText = findById(rootView, R.id.tv_disk_room);
        diskRoomProgress = findById(rootView, R.id.pb_disk_room);

        findById(rootView, R.id.left_btn).setVisibility(View.GONE);
        ((TextView) findById(rootView, R.id.titleText)).setText(R.string.title_more);

        findById(rootView, R.id.rl_myxzb).setOnClickListener(this);
        findById(rootView, R.id.rl_lixian_space).setOnClickListener(this);
        findById(rootView, R.id.rl_private_files).setOnClickListener(this);
        findById(rootView, R.id.rl_cache_manage).setOnClickListener(this);
        findById(rootView, R.id.rl_mobile_backup).setOnClickListener(this);
        sdBackupLayout = findById(rootView, R.id.rl_sd_backup);
        sdBackupLayout.setOnClickListener(this);
        findById(rootView, R.id.rl_settings).setOnClickListener(this);
        findById(rootView, R.id.rl_qa_feedback).setOnClickListener(this);
        findById(rootView, R.id.rl_diagnose).setOnClickListener(this);
        findById(rootView, R.id.rl_about).setOnClickListener(this);

        lastBackupTime = findById(rootView, R.id.lastBackupTime);
        switchState = findById(rootView, R.id.switchState);
        backupingView = findById(rootView, R.id.backupingView);

        sdcardStatus = findById(rootView, R.id.sdcard_status);
        newUpdateIcon = findById(rootView, R.id.iv_new_update);
        kuainiaoLayout = findById(rootView, R.id.rl_kuainiao);
        kuainiaoLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_mine_avatar || id == R.id.tv_mine_username) {
            // The statistics event fires before the login check, so taps from logged-out users are
            // counted too.
            StatHelperConst.user_page_click_17.onEvent();
            // 判断用户是否登录
            if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
                PhoneLoginActivity.start(getActivity());
            } else {
                MemberInfoActivity.start(getActivity());
            }
        } else if (id == R.id.ll_my_xzb_brief_info) {
            StatHelperConst.user_page_click_18.onEvent();
            if (DeviceAccessUtil.checkDeviceConnected(activity)) {
                startActivity(new Intent(activity, MyXzbActivity.class));
            }
        } else if (id == R.id.rl_myxzb) {
            StatHelperConst.user_page_click_18.onEvent();
            if (DeviceAccessUtil.checkDeviceConnected(activity)) {
                startActivity(new Intent(activity, MyXzbActivity.class));
            }
        } else if (id == R.id.rl_lixian_space) {
            if (!ensureLoggedIn()) {
                return;
            }
            XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
            // Non-members get a confirm dialog instead of the screen. Its two buttons are handled
            // by the two listeners, each given this fragment.
            if (!userInfo.isVip()) {
                DialogUtil.showConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity(), "当前帐号为非会员，开通会员即可同步离线列表到家庭云!", "取消",
                        "立即开通", new FragmentDismissClickListener(MoreFragmentNew.this), new PayMemberClickListener2(MoreFragmentNew.this));
            } else {
                LiXianSpaceActivity.start(activity);
            }


        } else if (id == R.id.rl_private_files) {
            // checkPrivateFilesBlocked returns true when access is blocked, so it is not negated,
            // unlike the two checks before it.
            if (!ensureLoggedIn() || !isStorageReady() || checkPrivateFilesBlocked()) {
                return;
            }
            openPrivateFiles();
        } else if (id == R.id.rl_cache_manage) {
            CacheActivity.start(activity);
        } else if (id == R.id.rl_mobile_backup) {
            if (!ensureLoggedIn() || !isStorageReady()) {
                return;
            }
            final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (!DeviceAccessUtil.checkBackupPermission(activity, device)) {
                return;
            }
            openMobileBackupSettings();
        } else if (id == R.id.rl_sd_backup) {
            if (!isStorageReady()) {
                return;
            }
            final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if (!DeviceAccessUtil.checkSdBackupPermission(activity, device)) {
                return;
            }
            // The partition change notice is sent for the current device before the SD screen
            // opens.
            XZBDeviceHeartbeat.getInstance().notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
            Intent intent = new Intent(activity, MineSdCardActivity.class);
            startActivity(intent);
        } else if (id == R.id.rl_settings) {
            MineSettingActivity.start(activity);
        } else if (id == R.id.rl_qa_feedback) {
            QAAndFeedbackActivity.start(activity);
        } else if (id == R.id.rl_diagnose) {
            DiagnoseNewActivity.start(getActivity());
            StatHelperConst.user_page_click_10.onEvent();
        } else if (id == R.id.rl_about) {
            startActivity(new Intent(activity, MineAboutActivityNew.class));
        } else if (id == R.id.rl_kuainiao) {
            StatHelperConst.user_page_click_24.onEvent();
            // The tap is counted before any check. Opening the screen needs login, a ready device
            // and admin rights, and the result comes back to onActivityResult under request code
            // 1001.
            if (!ensureLoggedIn() || !isStorageReady() || !ensureRemoteDownloadReady()) {
                return;
            }
            KuainiaoSettingsAcivity.startForResult(activity, this, 1001);
        }
    }

    /**
     * Returns false after showing the login prompt when logged out, so callers only need to return
     * on false.
     */
    private boolean ensureLoggedIn() {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Passes three fixed flags to checkDeviceReady. Callers treat false as stop and show no
     * message of their own.
     */
    private boolean isStorageReady() {
        return DeviceAccessUtil.checkDeviceReady(activity, false, false, true);
    }

    /**
     * True only when a current device exists and the user is its admin. A non-admin gets a dialog,
     * while a missing device returns false with no dialog.
     */
    private boolean ensureRemoteDownloadReady() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (null != device) {
            if (!RemoteDownloadManger.getInstance().isAdminOf(device)) {
                DialogUtil.showNotAdminDialog(activity, new MoreDismissListener(MoreFragmentNew.this));
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true and shows a dialog only for a present device whose disk is encrypted. No device
     * counts as not blocked.
     */
    private boolean checkPrivateFilesBlocked() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null && device.isDiskEncrypted()) {
            DialogUtil.showEncryptedDiskDialog(activity, new SecondMoreDismissListener(MoreFragmentNew.this));
            return true;
        }
        return false;
    }

    private void openPrivateFiles() {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();

        // This expects a current device, because getHardwareVersion is called on it directly.
        // onClick reaches this only after its login, readiness and encryption checks.
        List<XZBDeviceDetail> privateDiskList = XZBDeviceManager.getInstance().getPartitionsByXzbId(device.getHardwareVersion());
        // With exactly one partition, the path is the partition id followed by the first segment
        // of the private dir path. For example, "data/private" on partition "sda1" gives
        // "sda1/data"; a path without "/" is used whole. With zero or several partitions, the root
        // listing is opened instead.
        if (null != privateDiskList && privateDiskList.size() == 1) {
            String privateDirPath = device.getPrivateDirPath();
            int index = privateDirPath.indexOf("/");
            privateDirPath = index < 0 ? privateDirPath : privateDirPath.substring(0, index);
            privateDirPath = privateDiskList.get(0).getDeviceId() + "/" + privateDirPath;

            MineQueryDirActivity.launch(activity, privateDirPath, "私密文件", null, true, false, null);
        } else {
            MineQueryDirActivity.launch(activity, "", "根目录", null, true, false, null);
        }

        // Counted in both branches, after the directory screen is launched.
        StatHelperConst.user_page_click_4.onEvent();
    }

    private void openMobileBackupSettings() {
        // Sends the same partition change notice the SD row sends, before the backup settings
        // screen starts.
        XZBDeviceHeartbeat.getInstance().notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
        StatHelperConst.user_page_click_3.onEvent();
        Intent intent = new Intent();
        intent.setClass(activity, BackupSettingActivityNew.class);
        startActivity(intent);
    }

    @Override
    public void onBackupStatusChanged(BackupState state, String otherInfo) {
        switch (state) {
            case preparing:
                switchState.setText(R.string.main_menu_backup_preparing);
                lastBackupTime.setText(null);
                backupingView.stopRotation();
                break;
            case error:
                switchState.setText(R.string.main_menu_backup_error);
                lastBackupTime.setText(otherInfo);
                backupingView.stopRotation();
                break;
            case off:
                switchState.setText(R.string.mine_autobackup_switch_off);
                lastBackupTime.setText(R.string.mine_autobackup_label);
                switchState.setVisibility(View.VISIBLE);
                backupingView.stopRotation();
                break;
            case on_idle:
                switchState.setText(R.string.mine_autobackup_switch_on);
                lastBackupTime.setText(otherInfo);
                backupingView.stopRotation();
                switchState.setVisibility(View.VISIBLE);
                break;
            case on_backuping:
                lastBackupTime.setText(R.string.main_menu_backuping);
                if (!backupingView.isShown()) {
                    backupingView.startRotation();
                }
                switchState.setVisibility(View.GONE);
                break;
            case on_but_no_album_chosen:
                switchState.setText(R.string.mine_autobackup_switch_select);
                // With no extra info, the secondary line falls back to the label text. The switch
                // label set above is overwritten by the choose-album title a few lines below, so
                // that title is what appears.
                if (otherInfo != null) {
                    lastBackupTime.setText(otherInfo);
                } else {
                    lastBackupTime.setText(R.string.mine_autobackup_label);
                }
                switchState.setVisibility(View.VISIBLE);
                switchState.setText(R.string.mine_autobackup_choose_album_title);
                backupingView.stopRotation();
        }
    }

    @Override
    public void showMessage(String msg) {
        sdcardStatus.setText(msg);
    }

    @Override
    public void onUpdateStateChanged(boolean hasUpdate) {
        if (hasUpdate) {
            newUpdateIcon.setVisibility(View.VISIBLE);
        } else {
            newUpdateIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNameAndStatus(String name, @Nullable String status) {
        xzbName.setText(name);
        xzbStatus.setText(status);
    }

    @Override
    public void setUsageRatio(float ratio) {
        XLLog.d(TAG, "setXzbDiskUsedRatio:" + ratio);
        if (ratio < 0.01) ratio = 0.01f;
        diskRoomProgress.setProgress((int) (ratio * 10000));
    }

    @Override
    public void showUsageText(String roomText) {
        diskRoomText.setText(roomText);
    }

    /**
     * Returns the attached host activity, or null before attach and after onDetach.
     */
    public Context getViewContext() {
        return activity;
    }

    /**
     * Both the firmware-unsupported code and codes that shouldShowError rejects are cached and
     * shown, so later refreshes reuse them without querying. Any other code shows the failed-query
     * text but is not cached, so the next refreshKuainiaoStatus queries again.
     */
    void handleKuainiaoErrno(int errno) {
        // 固件不支持快鸟
        if (errno == 20100004) {
            cacheKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
        } else if (!KuainiaoRequests.shouldShowError(errno)) {
            cacheKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
        } else {
            showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_fail));
        }
    }

    /**
     * This only writes the status to kuainiaoStatuses for the current device. It does nothing
     * without a device and never touches the view. It is package-private so the query callback
     * can call it.
     */
    void cacheKuainiaoStatus(String status) {
        final XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            kuainiaoStatuses.put(device.getHardwareVersion(), status);
        }
    }

    /**
     * Does nothing while the text view is unset, which is the case before onCreateView runs.
     */
    final void showKuainiaoStatus(String status) {
        if (kuainiaoStatusText != null) {
            kuainiaoStatusText.setText(status);
        }
    }

    /**
     * Created once with the fragment, so every getQueryListener call returns this same instance.
     */
    private KuainiaoSettingsAcivity.QueryCallback kuainiaoCallback = new KuainiaoStatusCallback(this);

    @Override
    public KuainiaoSettingsAcivity.QueryCallback getQueryListener() {
        return kuainiaoCallback;
    }

    /**
     * No speed-up or speed-down callbacks are provided; this fragment only calls queryStatus on
     * the kuainiao presenter.
     */
    @Override
    public KuainiaoSettingsAcivity.SpeedUpCallback getSpeedUpListener() {
        return null;
    }

    @Override
    public KuainiaoSettingsAcivity.SpeedDownCallback getSpeedDownListener() {
        return null;
    }

    /**
     * Each of the four login events rebuilds the name and avatar from LoginHelper, and the event
     * contents are not read.
     */
    public void onEventMainThread(LoginHelper.LoginSuccessEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(LoginHelper.LogoutEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(LoginHelper.AccountChangeEvent event) {
        refreshUserInfo();
    }

    public void onEventMainThread(LoginHelper.UserInfoRefreshEvent event) {
        refreshUserInfo();
    }

    /**
     * When logged out, the name is blanked and the default avatar shown. Otherwise the
     * nickname-or-id is used, falling back to the user name when it is empty. For example, an
     * empty nickname-or-id with user name u shows u.
     */
    private void refreshUserInfo() {
        XZBUserInfo userInfo = LoginHelper.getInstance().getUserInfo();
        if (userInfo.isLoggedOut()) {
            updateUserInfoViews(null, null);
        } else {
            String userNickName = userInfo.getNickNameOrUserId();
            if (TextUtils.isEmpty(userNickName)) {
                userNickName = userInfo.getUserName();
            }
            updateUserInfoViews(userNickName, userInfo.getImgUrl());
        }
    }

    /**
     * Empty and null are handled alike: both give a blank name, and for the image they set the
     * default avatar resource directly without going through the image loader.
     */
    private void updateUserInfoViews(String userNickName, String userImageUrl) {
        XLLog.d(TAG, "userNickName=" + userNickName + ";" + "userImageUrl=" + userImageUrl);
        if (TextUtils.isEmpty(userNickName)) {
            usernameView.setText("");
        } else {
            usernameView.setText(userNickName);
        }

        if (TextUtils.isEmpty(userImageUrl)) {
            avatarView.setImageResource(R.drawable.mine_icon_avatar_default_normal);
        } else {
            DiskImageLoader.displayImage(userImageUrl, avatarView, avatarDisplayOptions);
        }
    }
}

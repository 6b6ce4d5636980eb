/*
 * Drives the settings page for the device currently selected in XZBDeviceManager: it shows the
 * device's name, status and disk usage, and opens rows for rename, info, diagnosis, disk eject,
 * reboot, reset, delete, DLNA, Samba, scan directories, private files, SD backup and kuainiao.
 * onCreate builds one presenter per feature, each given this fragment as its view, and registers
 * for EventBus events. onCreateView binds the rows. onResume, and any CurrentDeviceChangeEvent
 * with change type 1, hide rows the device cannot use, reload DLNA and Samba state and refresh the
 * device info and kuainiao rows. onClick checks login and device first, then gates each row by
 * permission, firmware version and bind status. Results come back through the view callbacks,
 * through onActivityResult, and through a per-hardware-version cache of kuainiao status text.
 */
package com.cyvolio.timealbum.ui.my_xzb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceAccessUtil;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceHeartbeat;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.CurrentDeviceChangeEvent;
import com.cyvolio.timealbum.net.response.DeviceSettingsResponse;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeletePresenter;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeletePresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.delete_xzb.DeleteView;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.ActivityProvider;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.RemoteDownloadAction;
import com.cyvolio.timealbum.ui.common_logic.remotedownload.RemoteDownloadActionHandler;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusPresenter;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.sd_backup_status.SdBackupStatusView;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenter;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.umount_disk.UmountDiskView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.RebootPresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.RebootView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reboot.XzbRebootPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenamePresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenamePresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_rename.XzbRenameView;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetPresenter;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetPresenterImpl;
import com.cyvolio.timealbum.ui.common_logic.xzb_reset.XzbResetView;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;
import com.cyvolio.timealbum.ui.mine.dir_manager.MineQueryDirActivity;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaPresenter;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaSettingActivity;
import com.cyvolio.timealbum.ui.mine.dlna.DlnaView;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoListenerProvider;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoPresenter;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoRequests;
import com.cyvolio.timealbum.ui.mine.kuainiao.KuainiaoSettingsAcivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaActivity;
import com.cyvolio.timealbum.ui.mine.samba.SambaManager;
import com.cyvolio.timealbum.ui.mine.samba.SambaSwitchCallback;
import com.cyvolio.timealbum.ui.mine.scandirset.ScanDirSettingActivity;
import com.cyvolio.timealbum.ui.mine.sd_backup.MineSdCardActivity;
import com.cyvolio.timealbum.ui.my_xzb.xzb_disk_info.XzbDiskInfoActivity;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyXzbFragmentNew extends TABaseFragment implements View.OnClickListener, ActivityProvider, DeleteView, SdBackupStatusView, UmountDiskView, RebootView, XzbRenameView, XzbResetView, DlnaView, KuainiaoListenerProvider, SambaSwitchCallback, MyXzbView {

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MyXzbFragmentNew.
     */
    public static MyXzbFragmentNew newInstance() {
        // Needs no arguments; all state is built in onCreate and the lifecycle methods, so a plain
        // instance is enough.
        MyXzbFragmentNew fragment = new MyXzbFragmentNew();
        return fragment;
    }

    public MyXzbFragmentNew() {
        // Required empty public constructor
    }


    /**
     * Each presenter is created in onCreate and receives this fragment as its view, so none of
     * them may be used before onCreate has run.
     */
    private UmountDiskPresenter umountDiskPresenter;
    private MyXzbPresenter xzbPresenter;
    private XzbResetPresenter resetPresenter;
    private RebootPresenter rebootPresenter;
    private RemoteDownloadAction deviceInfoPresenter;
    private DeletePresenter deletePresenter;
    private XzbRenamePresenter renamePresenter;
    private DlnaPresenter dlnaPresenter;
    private SambaManager sambaPresenter;
    private KuainiaoPresenter kuainiaoPresenter;
    /**
     * Package-private like the TextViews below, so other classes in this package can reach it.
     */
    SdBackupStatusPresenter sdBackupStatusPresenter;


    /**
     * Passed into the Samba and DLNA settings screens and replaced by their results; the starting
     * 2 is neither 0 nor 1, so until a result arrives the status text is left untouched.
     */
    int sambaStatus= 2;
    int dlnaStatus = 2;

    /**
     * Set in onAttach and used for dialogs, loading, toasts and launching screens, so it is null
     * only before the fragment is attached.
     */
    private TABaseActivity hostActivity;

    private RelativeLayout umountDiskLayout;
    private RelativeLayout resetLayout;
    private RelativeLayout rebootLayout;
    private RelativeLayout deleteLayout;
    private LinearLayout sambaSettingLayout;
    private LinearLayout dlnaSettingLayout;
    private LinearLayout scanDirSettingLayout;

    private LinearLayout kuainiaoLayout;
    private LinearLayout sdBackupLayout;
    TextView nameText;
    TextView statusText;
    TextView diskRoomText;
    ProgressBar diskRoomProgress;
    TextView nameContentText;
    TextView sambaStatusText;
    TextView dlnaStatusText;
    TextView kuainiaoStatusText;
    TextView sdCardStatusText;

    /**
     * Caches kuainiao status text per device hardware version, so switching back to a device shows
     * its last text without a new query; entries are added on results and removed when the
     * settings screen asks for a clear.
     */
    private Map<String, String> kuainiaoStatusMap;
    private DlnaSettingActivity.DlnaSettingCallback dlnaCallback;
    private SambaActivity.SambaToggleListener sambaCallback;
    /**
     * Built once with this fragment and handed out by getQueryListener, so every kuainiao query
     * shares the same listener for the fragment's whole life.
     */
    private KuainiaoSettingsAcivity.QueryCallback kuainiaoCallback = new KuainiaoStatusListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of construction does not matter; each presenter only keeps this fragment as
        // its view.
        umountDiskPresenter = new UmountDiskPresenterImpl(this);
        xzbPresenter = new MyXzbPresenterImpl(this);
        resetPresenter = new XzbResetPresenterImpl(this);
        rebootPresenter = new XzbRebootPresenterImpl(this);
        deviceInfoPresenter = new RemoteDownloadActionHandler(this);
        deletePresenter = new DeletePresenterImpl(this);
        renamePresenter = new XzbRenamePresenterImpl(this);
        dlnaPresenter = new DlnaPresenter(this);
        sambaPresenter = new SambaManager(this);
        sdBackupStatusPresenter = new SdBackupStatusPresenterImpl(this);

        kuainiaoPresenter = new KuainiaoPresenter(this);
        kuainiaoStatusMap = new HashMap<>();
        // Registered here and unregistered in onDestroy, so device-change events reach
        // onEventMainThread even while the view is destroyed or the fragment is hidden.
        EventBusUtil.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_xzb_new, container, false);
        // Every field that holds a row or text view is assigned here, so the callbacks that write
        // to them must not run before onCreateView.
        bindViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the presenters that hold a cancel or unregister hook before the fragment itself
        // is torn down.
        umountDiskPresenter.cancel();
    xzbPresenter.unregisterEvents();
        rebootPresenter.unregister();
        deletePresenter.unregister();
        renamePresenter.unregister();
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility runs first so the loaders below may show again the DLNA, Samba and
        // scan-directory rows when the firmware allows it; each later call can overwrite what this
        // one set.
        hideUnsupportedItems(getView());
        loadDlnaStatus();
        loadSambaStatus();
        updateScanDirVisibility();
        // Asynchronous; results arrive through setNameAndStatus, setDeviceName, showUsageText and
        // setUsageRatio.
        xzbPresenter.fetchXzbBaseInfo();
        updateKuainiaoVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the kuainiao query started from onResume, so no pending query result is
        // delivered while the page is paused.
        kuainiaoPresenter.unsubscribeQuery();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        XLLog.d(TAG,"onHiddenChanged , hide:"+hidden);
        // Refreshes SD backup status each time the fragment becomes visible again after being
        // hidden, since onResume does not run on show and hide.
        if(!hidden){
            sdBackupStatusPresenter.refresh();
        }
    }

    /**
     * Finds every row, makes this fragment the click listener for all the clickable ones, and
     * stores in fields the rows and text views that later code hides or writes to.
     */
    private void bindViews(View view) {
        //我的小宝
        view.findViewById(R.id.ll_my_xzb_brief_info).setOnClickListener(this);
        //小宝信息
        view.findViewById(R.id.rl_xzb_info).setOnClickListener(this);
        //设备改名
        view.findViewById(R.id.rl_xzb_rename).setOnClickListener(this);
        //设备权限
        view.findViewById(R.id.rl_xzb_admin).setOnClickListener(this);
        //快速诊断
        view.findViewById(R.id.rl_diagnose).setOnClickListener(this);
        //安全拔盘
        umountDiskLayout = (RelativeLayout)view.findViewById(R.id.rl_umount_disk);
        umountDiskLayout.setOnClickListener(this);
        //重启设备
        rebootLayout = (RelativeLayout)view.findViewById(R.id.rl_reboot);
        rebootLayout.setOnClickListener(this);
        //重置设备
        resetLayout = (RelativeLayout)view.findViewById(R.id.rl_reset);
        resetLayout.setOnClickListener(this);
        //删除设备
        deleteLayout = (RelativeLayout)view.findViewById(R.id.rl_delete_xzb);
        deleteLayout.setOnClickListener(this);
        //发现目录+按钮
        scanDirSettingLayout = (LinearLayout) ButterKnife.findById(view, R.id.layout_scandir_setting);
        scanDirSettingLayout.setOnClickListener(this);
        //设置dlna
        dlnaSettingLayout = (LinearLayout) ButterKnife.findById(view, R.id.layout_dlna_setting);
        dlnaSettingLayout.setOnClickListener(this);
        //设置samba
        sambaSettingLayout = (LinearLayout)ButterKnife.findById(view, R.id.layout_samba_setting);
        sambaSettingLayout.setOnClickListener(this);

        dlnaStatusText = (TextView)ButterKnife.findById(view, R.id.textview_dlna_status);
        sambaStatusText = (TextView)ButterKnife.findById(view, R.id.textview_samba_status);

        ButterKnife.findById(view, R.id.rl_private_files).setOnClickListener(this);


        // These are written by status loaders that may run only after onResume, and
        // showKuainiaoStatus checks its view for null in case a result comes before binding.
        kuainiaoStatusText = (TextView)ButterKnife.findById(view, R.id.textview_kuainiao_status);
        sdCardStatusText = (TextView)ButterKnife.findById(view, R.id.sdcard_status);
        kuainiaoLayout = (LinearLayout) ButterKnife.findById(view, R.id.rl_kuainiao);
        kuainiaoLayout.setOnClickListener(this);
        sdBackupLayout = (LinearLayout) ButterKnife.findById(view, R.id.rl_sd_backup);
        sdBackupLayout.setOnClickListener(this);

        // Header views filled by MyXzbView callbacks; nameText and nameContentText always get the
        // same name.
        nameText = (TextView)ButterKnife.findById(view, R.id.tv_xzb_name);
        statusText = (TextView)ButterKnife.findById(view, R.id.tv_xzb_status);
        diskRoomText = (TextView)ButterKnife.findById(view, R.id.tv_disk_room);
        diskRoomProgress = (ProgressBar)ButterKnife.findById(view, R.id.pb_disk_room);
        nameContentText = (TextView)ButterKnife.findById(view, R.id.tv_xzb_name_content);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a TABaseActivity fails at once with a RuntimeException, so
        // hostActivity is never of the wrong type later.
        if (activity instanceof TABaseActivity) {
            hostActivity = (TABaseActivity) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Global gates run before any row is handled: a logged-out user gets the login dialog and
        // a missing current device gets the connect dialog, and nothing else happens.
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(getActivity());
            return;
        }
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            DialogUtil.showNeedConnectDialog(getActivity());
            return;
        }

        // Each branch below maps one row id to its action; ids not listed do nothing.
        int viewId = view.getId();

        // Both the brief header and the info row open the same disk info screen.
        if (viewId == R.id.ll_my_xzb_brief_info || viewId == R.id.rl_xzb_info) {
            StatHelperConst.user_page_click_19.onEvent();
            XzbDiskInfoActivity.start(hostActivity);
        }
        else if (viewId == R.id.rl_xzb_rename) {
            StatHelperConst.user_page_click_20.onEvent();
            renamePresenter.showRenameDialog();
        } else if (viewId == R.id.rl_xzb_admin) {
            deviceInfoPresenter.execute();
        } else if (viewId == R.id.rl_diagnose) {
            DiagnoseNewActivity.start(getActivity());
            StatHelperConst.user_page_click_10.onEvent();
        } else if(viewId == R.id.rl_umount_disk){
            // Eject, reboot and reset run only when checkAdvancedPermission returns true; the
            // check itself is left to show any refusal.
            if (DeviceAccessUtil.checkAdvancedPermission(hostActivity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                StatHelperConst.user_page_click_21.onEvent();
                umountDiskPresenter.umountDisk();
            }

        } else if(viewId == R.id.rl_reboot){
            if (DeviceAccessUtil.checkAdvancedPermission(hostActivity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                rebootPresenter.requestReboot();
            }
        } else if(viewId == R.id.rl_reset){
            if (DeviceAccessUtil.checkAdvancedPermission(hostActivity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                resetPresenter.startReset();
            }
        } else if(viewId == R.id.rl_delete_xzb){
            StatHelperConst.user_page_click_22.onEvent();
            deletePresenter.onDeleteClick();
        } else if(viewId == R.id.layout_dlna_setting){
            // Returns with no further action when the device is not ready, using the flag set
            // shared with the Samba row.
            if (!DeviceAccessUtil.checkDeviceReady(getActivity(), false, true, true)) {
                return;
            }

            // The cast assumes the current device is an XL9XZBDevice from this point on.
            XL9XZBDevice xzbDevice = (XL9XZBDevice)device;

            // compareVersion results of -2 or -1 send the user to the firmware upgrade dialog; any
            // other result continues, so firmware equal to or above the threshold, as the check
            // reads, goes on to the bind check.
            int ret = DeviceNameFormatter.compareVersion(xzbDevice.getFirmwareVersion(), "5.000.189");
            if (ret != -2 && ret != -1) {
                int role = RemoteDownloadManger.getInstance().getBindStatus(xzbDevice);
                // Bit 2 of the bind status decides the path: when it is set, only an admin reaches
                // the settings screen; when it is clear, a remote user id is requested for the
                // device instead of opening anything.
                if ((role & 2) != 0) {
                    if(RemoteDownloadManger.getInstance().isAdminOf(xzbDevice)){
                        openDlnaSettings();
                    }
                    else {
                        showNotAdminDialog();
                    }

                }
                else {
                    RemoteDownloadManger.getInstance().requestRemoteUserid(xzbDevice.getDeviceName(), "onclick");
                }

            }
            else {
                DialogUtil.showFirmwareUpgradeDialog(getActivity());
            }

        } else if(viewId == R.id.layout_samba_setting){
            if (!DeviceAccessUtil.checkDeviceReady(getActivity(), false, true, true)) {
                return;
            }

            XL9XZBDevice xzbDevice = (XL9XZBDevice)device;

            // Same flow as the DLNA row, but the threshold here is 5.000.190, while
            // loadSambaStatus shows the row from 5.000.189.
            int ret = DeviceNameFormatter.compareVersion(xzbDevice.getFirmwareVersion(), "5.000.190");
            if (ret != -2 && ret != -1) {
                int role = RemoteDownloadManger.getInstance().getBindStatus(xzbDevice);
                if ((role & 2) != 0) {
                    if(RemoteDownloadManger.getInstance().isAdminOf(xzbDevice)){
                        openSambaSettings();
                    }
                    else {
                        showNotAdminDialog();
                    }

                }
                else {
                    RemoteDownloadManger.getInstance().requestRemoteUserid(xzbDevice.getDeviceName(), "onclick");
                }


            }
            else {
                DialogUtil.showFirmwareUpgradeDialog(getActivity());
            }
        } else if(viewId ==  R.id.layout_scandir_setting){
            // The scan-directory row passes true as the first readiness flag, unlike the DLNA and
            // Samba rows.
            if (!DeviceAccessUtil.checkDeviceReady(getActivity(), true, true, true)) {
                return;
            }
            XL9XZBDevice xzbDevice = (XL9XZBDevice)device;
            int ret = DeviceNameFormatter.compareVersion(xzbDevice.getFirmwareVersion(), "5.003.306");
            if (ret != -2 && ret != -1) {
                int role = RemoteDownloadManger.getInstance().getBindStatus(xzbDevice);
                if ((role & 2) != 0) {
                    // A non-admin gets the dialog and returns before ScanDirSettingActivity is
                    // launched.
                    if(!RemoteDownloadManger.getInstance().isAdminOf(xzbDevice)){
                        showNotAdminDialog();
                        return;
                    }
                    ScanDirSettingActivity.launch(getActivity());
                }
                else {
                    RemoteDownloadManger.getInstance().requestRemoteUserid(xzbDevice.getDeviceName(), "onclick");
                }


            }
            else {
                DialogUtil.showFirmwareUpgradeDialog(getActivity());
            }
        }
        else if (viewId == R.id.rl_private_files) {
            // Short-circuit order matters: a guest stops at the login dialog, an unready device
            // stops before the lock check, and a locked disk shows the encrypted-disk dialog
            // instead of opening files.
            if (checkNotGuest() && checkDeviceReady() && !checkDeviceLocked()) {
                openPrivateFiles();
            }

        }
        else if (viewId == R.id.rl_sd_backup) {
            if (checkDeviceReady()) {
                if (DeviceAccessUtil.checkSdBackupPermission(hostActivity, XZBDeviceManager.getInstance().getCurrentDevice())) {
                    // Tells the heartbeat about a partition change before opening the SD card
                    // screen, so that screen starts from fresh partition data.
                    XZBDeviceHeartbeat.getInstance().notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
                    startActivity(new Intent(hostActivity, MineSdCardActivity.class));

                }
                // Returns whether or not the backup permission check passed; when the device is
                // not ready, nothing happens at all.
                return;
            }


        }
        else if (viewId == R.id.rl_kuainiao) {
            StatHelperConst.user_page_click_24.onEvent();
            if (checkNotGuest() && checkDeviceReady()) {
                if (checkKuainiaoAvailable()) {
                    // Request code 1001 is the one onActivityResult matches to read kuainiao
                    // status back.
                    KuainiaoSettingsAcivity.startForResult(hostActivity, this, 1001);
                }

            }
        }
    }

    /**
     * Shows the login dialog and returns false for a logged-out user; onClick has already done the
     * same check, so for rows reached through onClick this passes.
     */
    private boolean checkNotGuest() {
        if (LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showNeedLoginDialog(hostActivity);
            return false;
        }
        return true;
    }

    /**
     * Readiness check with only the last flag set, shared by the private-files, SD backup and
     * kuainiao rows.
     */
    private boolean checkDeviceReady() {
        return DeviceAccessUtil.checkDeviceReady(hostActivity, false, false, true);
    }

    /**
     * True only for an admin of the current device; a non-admin sees the not-admin dialog and a
     * null device returns false silently.
     */
    private boolean checkKuainiaoAvailable() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return false;
        }
        if (RemoteDownloadManger.getInstance().isAdminOf(device)){
            return true;
        } else {
            DialogUtil.showNotAdminDialog(hostActivity, new FragmentDismissListener(this));
        }
        return false;
    }

    /**
     * Returns true only for a present, locked device, and shows the encrypted-disk dialog as a
     * side effect.
     */
    private boolean checkDeviceLocked() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if(device != null) {
            if(device.isLocked()){
                DialogUtil.showEncryptedDiskDialog(hostActivity, new FragmentDismissListener(this));
                return true;
            }
        }
        return false;
    }

    private void openPrivateFiles() {
        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        List<XZBDeviceDetail> deviceList = XZBDeviceManager.getInstance().getDeviceDetails(device.getHardwareVersion());
        // With exactly one detail entry for this hardware version the path is built from that
        // entry's device id; with none, several or a null list it falls back to the root
        // directory.
        if (null != deviceList && deviceList.size() == 1) {
            String devicePath = device.getDevicePath();
            // Builds the path from the device id and the first segment of devicePath, e.g. id
            // "abc" and path "sda1/x" give "abc/sda1"; a path without '/' is used whole.
            int index = devicePath.indexOf("/");
            String guestDir = deviceList.get(0).getDeviceId()
                    + "/" + (index < 0 ? devicePath : devicePath.substring(0, index));

            MineQueryDirActivity.launch(hostActivity,
                    guestDir, "私密文件", null, true, false, null);
        } else {
            MineQueryDirActivity.launch(hostActivity,
                    "", "根目录", null, true, false, null);
        }
        // The stat event fires for both branches, after the launch.
        StatHelperConst.user_page_click_4.onEvent();

    }

    private void openSambaSettings() {
        // Passes the last known Samba status so the settings screen can start from it; the new
        // status comes back in onActivityResult under REQUEST_CODE_SAMBA.
        SambaActivity.start(getActivity(), sambaStatus);


    }

    private void openDlnaSettings() {
        // Launched for a result read back under DlnaSettingActivity.REQUEST_CODE.
        DlnaSettingActivity.launchForResult(getActivity(), dlnaStatus);

    }

    /**
     * Shows a one-button notice that the user is not the device admin and cannot change this
     * setting; the button only dismisses it.
     */
    private void showNotAdminDialog() {
        OneButtonDialog2 dialog = new OneButtonDialog2(getActivity());
        dialog.setTitleText("温馨提示");
        dialog.setContentText("您不是当前设备的管理员，无法设置该项。");
        dialog.setBottomText("我知道了");
        dialog.setButtonClickListener(new DismissDialogClickListener(this));
        dialog.show();
    }

    @Override
    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void onUmountDone() {
        // After a successful eject the usage bar is set to zero and the text to the no-disk
        // message at once, before the refreshed base info arrives.
        setUsageRatio(0.0F);
        showUsageText("未连接硬盘");
        XLLog.d(TAG, "onUmountDiskSuccess");
        xzbPresenter.fetchXzbBaseInfo();
        // Notifies the heartbeat of the partition change so other screens drop stale disk data.
        XZBDeviceHeartbeat.getInstance().notifyPartitionChange(XZBDeviceManager.getInstance().getCurrentDevice());
    }

    @Override
    public void onDeleteResult(boolean success) {
        // On a successful delete the whole host activity is closed; a failure leaves the page as
        // it is.
        if (success) {
            hostActivity.finish();
        }
    }

    @Override
    public void setDeviceName(String name) {
        // Keeps the header title and the rename row content in step.
        nameContentText.setText(name);
        nameText.setText(name);
    }

    @Override
    public LoadingDialog showLoading(String message, boolean canceledOnTouchOutside) {
        // Loading and toasts go through the host activity, so presenters never touch dialogs
        // directly.
        return hostActivity.showLoading(message, canceledOnTouchOutside);
    }


    @Override
    public void dismissLoading() {
        hostActivity.dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        hostActivity.showToast(msg);
    }



    @Override
    public void setNameAndStatus(String name, String status) {
        // Writes the name to both name views, as setDeviceName does, and also updates the status
        // line.
        nameText.setText(name);
        statusText.setText(status);
        nameContentText.setText(name);
    }

    @Override
    public void showUsageText(String usageText) {
        diskRoomText.setText(usageText);
    }

    @Override
    public void setUsageRatio(float ratio) {
        XLLog.d(TAG, "setXzbDiskUsedRatio:" + ratio);
        // Scales a fraction to the bar's 0 to 100 range with truncation: 0.376 gives 37 and 0.999
        // gives 99.
        diskRoomProgress.setProgress((int) (ratio * 100));
    }

    @Override
    public Context getContext() {
        // Returns the host captured in onAttach rather than asking the framework, so it is null
        // before attach.
        return hostActivity;
    }


    private void hideUnsupportedItems(View rootView) {
        // When the cached server config applies, it decides every row and the fallback below is
        // skipped.
        if (applyResponseVisibility(rootView)) {
            return;
        }
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null && rootView != null) {
            // Fallback without config: devices without advanced settings lose eject, reboot, reset
            // and their dividers; other devices keep the layout defaults.
            if(!currentDevice.supportsAdvancedSettings()){
                    umountDiskLayout.setVisibility(View.GONE);
                    rebootLayout.setVisibility(View.GONE);
                    resetLayout.setVisibility(View.GONE);
                    rootView.findViewById(R.id.ly_divider_line12).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ly_divider_line15).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ly_divider_line16).setVisibility(View.GONE);
                    rootView.findViewById(R.id.ly_divider_padding3).setVisibility(View.GONE);
            }
        }
    }



    private void loadDlnaStatus() {
        // A fresh callback is made on each load and kept in a field, so it stays reachable while
        // the request is running.
        dlnaCallback = new DlnaSettingListener(this);
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Only XL9XZBDevice instances are handled; for any other device, or none, the row and its
        // text are left as they were.
        if (currentDevice instanceof XL9XZBDevice) {
            XL9XZBDevice device = (XL9XZBDevice) currentDevice;
            if(!device.supportsAdvancedSettings()){
                    dlnaSettingLayout.setVisibility(View.GONE);
                    return;
            }
            // Below 5.000.189, or when compareVersion returns -2 or -1, the row keeps whatever
            // visibility it already had and no request is sent.
            int status = DeviceNameFormatter.compareVersion(device.getFirmwareVersion(), "5.000.189");
            if (status != -2 && status != -1) {
                dlnaSettingLayout.setVisibility(View.VISIBLE);
                dlnaPresenter.requestDlnaState(dlnaCallback, 2);
            }
        }
    }

    /**
     * Maps 1 and 0 to the on and off texts; any other value, such as the default 2, leaves the
     * previous text.
     */
    void updateDlnaStatusText(int status) {
        switch (status) {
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


    private void loadSambaStatus() {
        sambaCallback = new SambaSettingListener(this);
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice instanceof XL9XZBDevice) {
            XL9XZBDevice device = (XL9XZBDevice) currentDevice;
            if(!device.supportsAdvancedSettings()){
                    sambaSettingLayout.setVisibility(View.GONE);
                    return;
            }

            // Same 5.000.189 threshold as DLNA, while the Samba click handler checks 5.000.190.
            int status = DeviceNameFormatter.compareVersion(device.getFirmwareVersion(), "5.000.189");


            if (status != -2 && status != -1) {
                sambaSettingLayout.setVisibility(View.VISIBLE);
                // Requests the current Samba state through the shared callback, passing 2 as the
                // DLNA request does.
                sambaPresenter.applySetting(sambaCallback, 2);
            }
        }
    }

    private void updateScanDirVisibility(){
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // Non-XL9XZBDevice devices return early, leaving the scan-directory row untouched.
        if(!(currentDevice instanceof XL9XZBDevice))
        {
            return;
        }
        XL9XZBDevice xzbDevice = (XL9XZBDevice)currentDevice;
        // Hardware type "002" always hides the row; for other types the row is only ever shown
        // here, never hidden, so a failing version keeps the earlier visibility.
        if( TextUtils.equals(xzbDevice.getHardwareType(), "002"))
        {
            scanDirSettingLayout.setVisibility(View.GONE);
        }
        else
        {
            int ret = DeviceNameFormatter.compareVersion(xzbDevice.getFirmwareVersion(), "5.003.306");
            if (ret != -2 && ret != -1) {
                scanDirSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    void updateSambaStatusText(int status) {
        switch (status) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == SambaActivity.REQUEST_CODE_SAMBA){
            if( resultCode == Activity.RESULT_OK){
                // Reads the status only on RESULT_OK; a missing extra gives 2, which leaves the
                // text unchanged.
                sambaStatus = data.getIntExtra("samba_status", 2);
                updateSambaStatusText(sambaStatus);
            }
        }
        else if(requestCode == DlnaSettingActivity.REQUEST_CODE){
            if( resultCode == Activity.RESULT_OK){
                dlnaStatus = data.getIntExtra("dlna_status", 2);
                updateDlnaStatusText(dlnaStatus);
            }
        }
        else if(requestCode == 1001 ){
            // Kuainiao results are ignored when no data is returned or no device is selected.
            if(data == null) return;
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if(currentDevice == null) return;
            // A clear flag of 1 drops the cached text for this hardware version and starts a new
            // query instead of reading query_kuainiao.
            if(data.getIntExtra("clear_kuainiao",0) == 1 ){
                kuainiaoStatusMap.remove(currentDevice.getHardwareVersion());
                kuainiaoPresenter.queryStatus(0);
                return;
            }
            // Otherwise the returned text is cached under the hardware version and shown at once.
            String status = data.getStringExtra("query_kuainiao");
            kuainiaoStatusMap.put(currentDevice.getHardwareVersion(), status);
            kuainiaoStatusText.setText(status);
        }

        // Called for every request code, after this fragment's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateKuainiaoVisibility() {
        // Despite the name, this also refreshes SD backup status and kuainiao text before working
        // out the row visibility.
        sdBackupStatusPresenter.refresh();
        updateKuainiaoStatus();

        XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            kuainiaoLayout.setVisibility(View.GONE);
            return;
        }

        if(!(device instanceof  XL9XZBDevice)){
            kuainiaoLayout.setVisibility(View.GONE);
            return;
        }

        // Devices without advanced settings hide both the kuainiao and SD backup rows; for the
        // rest the SD backup row is shown before the version check.
        if(!device.supportsAdvancedSettings()){
            kuainiaoLayout.setVisibility(View.GONE);
            sdBackupLayout.setVisibility(View.GONE);
            return;
        }
        else{
            sdBackupLayout.setVisibility(View.VISIBLE);
        }


        XL9XZBDevice xzbDevice = (XL9XZBDevice)device;

        // Unlike the other rows, only a compareVersion result of exactly 0 or 1 shows kuainiao;
        // every other result, including unlisted ones, hides it.
        int ret = DeviceNameFormatter.compareVersion(xzbDevice.getFirmwareVersion(), "5.000.187");
        if (ret == 0 || ret == 1) {

            kuainiaoLayout.setVisibility(View.VISIBLE);

        } else {
            kuainiaoLayout.setVisibility(View.GONE);
        }
    }

    private void updateKuainiaoStatus() {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        // An absent or not-ready device shows the not-ready text and sends no query.
        if (currentDevice == null || !currentDevice.isReady()) {
            kuainiaoStatusText.setText("设备未准备好");
            return;
        }
        // Non-admins get an empty status and no query.
        if(!RemoteDownloadManger.getInstance().isAdminOf(currentDevice)){
            kuainiaoStatusText.setText("");
            return;
        }
        String hardwareVersion = currentDevice.getHardwareVersion();
        String status = kuainiaoStatusMap.get(hardwareVersion);
        // A cached text is shown without a query; an empty or missing entry starts queryStatus(0),
        // whose result arrives through handleKuainiaoQueryResult.
        if (TextUtils.isEmpty(status)){
            kuainiaoPresenter.queryStatus(0);
        } else {
            kuainiaoStatusText.setText(status);
        }
    }


    @Override
    public void showMessage(String msg) {
        sdCardStatusText.setText(msg);
    }

    void handleKuainiaoQueryResult(int resultCode) {
        try
        {
            // The code 20100004 and any non-error result are cached per hardware version and
            // shown; errors are shown but not cached, so the next resume queries again.
            if (resultCode == 20100004) {
                saveKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
                showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_firmware_notsupport));
            } else if (KuainiaoRequests.shouldShowError(resultCode)) {
                showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_fail));
            } else {
                saveKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
                showKuainiaoStatus(getString(R.string.kuainiao_cache_status_query_success_notsupport));
            }

        }
        catch (Exception ex)
        {
            // Any exception in lookup or display is printed and swallowed, so the status text
            // simply stays as it was.
            ex.printStackTrace();
        }



    }


    /**
     * Keys the cache by the current device's hardware version; with no device nothing is stored.
     */
    final void saveKuainiaoStatus(String status) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        if (currentDevice == null) {
            return;
        }
        String hardwareVersion = currentDevice.getHardwareVersion();
        kuainiaoStatusMap.put(hardwareVersion, status);
    }

    final void showKuainiaoStatus(String status){
        // Guards the case of a result arriving before bindViews has run.
        if(kuainiaoStatusText != null){
            kuainiaoStatusText.setText(status);
        }

    }


    @Override
    public KuainiaoSettingsAcivity.QueryCallback getQueryListener() {
        return kuainiaoCallback;
    }

    @Override
    public KuainiaoSettingsAcivity.SpeedUpCallback getSpeedUpListener() {
        // Only query results are listened for; speed-up and speed-down listeners are null.
        return null;
    }

    @Override
    public KuainiaoSettingsAcivity.SpeedDownCallback getSpeedDownListener() {
        return null;
    }

    public void onEventMainThread(CurrentDeviceChangeEvent e){

        // EventBus delivers this on the main thread by its method name; only change type 1 repeats
        // the full refresh done in onResume, and other types are ignored.
        if(e.mChangeType == 1) {
            hideUnsupportedItems(getView());
            loadDlnaStatus();
            loadSambaStatus();
            updateScanDirVisibility();
            xzbPresenter.fetchXzbBaseInfo();
            updateKuainiaoVisibility();
        }
    }




    private boolean applyResponseVisibility(View rootView) {
        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
        DeviceSettingsResponse configResponse = DeviceSettingsCache.getInstance().getCachedResponse();
        // Returns false, so the caller falls back, when there is no device, no view, no cached
        // config or no hardware type.
        if (currentDevice == null || rootView == null || configResponse == null
                || TextUtils.isEmpty(currentDevice.getHardwareType())) {
            return false;
        }
        // Round-trips through int to drop leading zeros, so "002" becomes "2" before it is tested
        // with contains on each config list; a non-numeric type makes parseInt throw
        // NumberFormatException.
        String hardwareTypeNumber = String.valueOf(Integer.parseInt(currentDevice.getHardwareType()));
        // The old brief-info layout is always hidden once config applies.
        rootView.findViewById(R.id.ll_my_xzb_brief_info_old).setVisibility(View.GONE); // 老布局全部隐藏
        // Each row and its divider follow one config list: the row shows only when that list
        // contains the hardware type number.
        rootView.findViewById(R.id.ll_my_xzb_brief_info).setVisibility(configResponse.getXiazaibao().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line1).setVisibility(configResponse.getXiazaibao().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_xzb_info).setVisibility(configResponse.getInfo().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line2).setVisibility(configResponse.getInfo().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_xzb_rename).setVisibility(configResponse.getDevicename().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line3).setVisibility(configResponse.getDevicename().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_xzb_admin).setVisibility(configResponse.getDeviceadmin().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line4).setVisibility(configResponse.getDeviceadmin().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        // A group's padding and trailing divider show only when every row of the group is enabled,
        // so a group missing any row drops its spacing.
        rootView.findViewById(R.id.ly_divider_padding1).setVisibility((configResponse.getXiazaibao().contains(hardwareTypeNumber) && configResponse.getInfo().contains(hardwareTypeNumber)
                && configResponse.getDevicename().contains(hardwareTypeNumber) && configResponse.getDeviceadmin().contains(hardwareTypeNumber)) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line5).setVisibility((configResponse.getXiazaibao().contains(hardwareTypeNumber) && configResponse.getInfo().contains(hardwareTypeNumber)
                && configResponse.getDevicename().contains(hardwareTypeNumber) && configResponse.getDeviceadmin().contains(hardwareTypeNumber)) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_kuainiao).setVisibility(configResponse.getFastbird().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.layout_scandir_setting).setVisibility(configResponse.getDiskscan().contains(hardwareTypeNumber) ?  View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_sd_backup).setVisibility(configResponse.getSd().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line8).setVisibility(configResponse.getSd().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_private_files).setVisibility(configResponse.getPrivatefiles().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line9).setVisibility(configResponse.getPrivatefiles().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.layout_samba_setting).setVisibility(configResponse.getSamba().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.layout_dlna_setting).setVisibility(configResponse.getDlna().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        // Same all-rows rule for the settings group of kuainiao, scan directory, SD, private
        // files, Samba and DLNA.
        rootView.findViewById(R.id.ly_divider_padding2).setVisibility(configResponse.getFastbird().contains(hardwareTypeNumber) && configResponse.getDiskscan().contains(hardwareTypeNumber) && configResponse.getSd().contains(hardwareTypeNumber)
                && configResponse.getPrivatefiles().contains(hardwareTypeNumber) && configResponse.getSamba().contains(hardwareTypeNumber) && configResponse.getDlna().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line12).setVisibility(configResponse.getFastbird().contains(hardwareTypeNumber) && configResponse.getDiskscan().contains(hardwareTypeNumber) && configResponse.getSd().contains(hardwareTypeNumber)
                && configResponse.getPrivatefiles().contains(hardwareTypeNumber) && configResponse.getSamba().contains(hardwareTypeNumber) && configResponse.getDlna().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.rl_umount_disk).setVisibility(configResponse.getEject().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line13).setVisibility(configResponse.getEject().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_reboot).setVisibility(configResponse.getReboot().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line14).setVisibility(configResponse.getReboot().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.rl_reset).setVisibility(configResponse.getReset().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.ly_divider_line15).setVisibility(configResponse.getReset().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        // Same rule for the eject, reboot and reset group.
        rootView.findViewById(R.id.ly_divider_padding3).setVisibility((configResponse.getEject().contains(hardwareTypeNumber) && configResponse.getReboot().contains(hardwareTypeNumber)
                && configResponse.getReset().contains(hardwareTypeNumber)) ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.ly_divider_line16).setVisibility((configResponse.getEject().contains(hardwareTypeNumber) && configResponse.getReboot().contains(hardwareTypeNumber)
                && configResponse.getReset().contains(hardwareTypeNumber)) ? View.VISIBLE : View.GONE);
        // The delete row has no divider of its own to toggle.
        rootView.findViewById(R.id.rl_delete_xzb).setVisibility(configResponse.getDelete().contains(hardwareTypeNumber) ? View.VISIBLE : View.GONE);
        // True tells hideUnsupportedItems that the config has decided visibility, so its fallback
        // is skipped.
        return true;

    }

}

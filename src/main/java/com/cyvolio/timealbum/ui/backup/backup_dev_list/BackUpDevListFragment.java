/*
 * Lets the user choose which backup source device of the current router device to use, and skips
 * the choice when only one device is possible. onCreate builds the presenter. onViewCreated gets
 * the selection callback from the fragment tagged "tab0" and the title bar from the host activity,
 * then builds the views and calls presenter.load(). Results come back through the
 * BackupDevListView methods: onDevicesLoaded passes a successful response to showDevices, which
 * stores the devices and asks onConfigLoaded whether to show the list, a setup prompt or the empty
 * panel, or to confirm the single device at once. Refreshes and config events reuse the stored
 * devices and devConfig fields, which a first load must have filled.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_list;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.ui.BackKeyHandler;
import com.cyvolio.timealbum.ui.BackKeyRegistrar;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.backup.BackupConsumeFragment;
import com.cyvolio.timealbum.ui.view.TitleBarView;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Serves as the presenter's view, the title bar's click listener and a back-key handler. titleBar
 * is only assigned when the host is a BackupAndAlbumActivity, and initViews reads it, so the
 * fragment needs that host.
 */
public class BackUpDevListFragment extends TABaseFragment implements View.OnClickListener, BackKeyHandler, BackupDevListView {
    public static final String INTERACTION_LISTENER_KEY = "interaction_listener";

    /**
     * Computed once in onCreate for the current device. When true, initViews adds the "my photo"
     * row, setupListView disables pull-to-refresh, and onConfigLoaded returns true at once without
     * storing devConfig or touching the empty view or setup button.
     */
    private boolean isPhotoAlbumDevice = false;
    /**
     * onConfigLoaded sets this to true for STATE_OPEN_AUTO_BACKUP and false for
     * STATE_CHOOSE_ALBUM, and leaves it unchanged in the third state.
     */
    private boolean autoBackupOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and isPhotoAlbumDevice are set together and only when no presenter exists
        // yet. The presenter's constructor registers it on the event bus, and onDestroy undoes
        // that through release().
        if (presenter == null) {
            XLDevice currentDev = XZBDeviceManager.getInstance().getCurrentDevice();
            isPhotoAlbumDevice = AppConfig.isFeatureEnabled(currentDev);
            presenter = new BackupDevListPresenterImpl(this);

        }

    }


    /**
     * Implemented by the host's BackupConsumeFragment. onInitRequested comes from the setup
     * buttons through startInit, onDeviceSelected comes from a row tap, and onDeviceConfirmed
     * comes from showDevices when onConfigLoaded skips the selection.
     */
    public interface DevSelectCallback {
        void onInitRequested();

        void onDeviceSelected(String id, String showName);

        void onDeviceConfirmed(String id, String showName);
    }


    /**
     * Stays null unless the fragment tagged "tab0" is a BackupConsumeFragment. startInit, row
     * clicks and the skip path all dereference it.
     */
    DevSelectCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_back_up_dev_list, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity act = getActivity();
        // The cast requires the host to be a TABaseActivity; any other host throws
        // ClassCastException here.
        loadingToastPresenter = (TABaseActivity) act;
        Fragment mainFragment = act.getSupportFragmentManager()
                .findFragmentByTag("tab0");

        if (mainFragment instanceof BackupConsumeFragment) {
            callback = ((BackupConsumeFragment) mainFragment);
        }
        if (act instanceof BackKeyRegistrar) {
            ((BackKeyRegistrar) getActivity()).register(this);
        }

        if (act instanceof BackupAndAlbumActivity) {
            titleBar = ((BackupAndAlbumActivity) getActivity()).getTitleBar();
        }

        // Must run after titleBar and loadingToastPresenter are assigned above, because initViews
        // reads both.
        initViews(view);

        // Starts the combined device-list and config request. The outcome arrives on the main
        // thread through onDevicesLoaded or onLoadFailed.
        presenter.load();

    }


    @Override
    public void onStart() {
        super.onStart();

    }


    PullToRefreshListView deviceListView;
    TextView setupButton;
    /**
     * Inflated in setupListView with no parent. It is shown only while onConfigLoaded has attached
     * it as the list's empty view, which happens when the device list is empty.
     */
    View emptyView;
    BackupStatusHolder emptyHolder;
    TABaseActivity loadingToastPresenter;
    TitleBarView titleBar;
    TextView titleText, rightButton;

    /**
     * Wires the title bar, setup link and list. It shows the loading indicator that
     * onDevicesLoaded, onLoadFailed or showDevices later dismiss. setupListView runs last and
     * creates emptyView and emptyHolder, which onConfigLoaded needs.
     */
    private void initViews(View view) {
        titleText = titleBar.getTitleText();
        rightButton = titleBar.getRightButton();

        setupButton = ButterKnife.findById(view, R.id.tv_go_backup_setting);
        deviceListView = ButterKnife.findById(view, R.id.lv_ptr_devices);


        XLDevice currentDev = XZBDeviceManager.getInstance().getCurrentDevice();
        // Photo album devices get an extra "my photo" row that opens MyPhotosActivity instead of a
        // backup device.
        if (isPhotoAlbumDevice) {
            View myPhoto = ButterKnife.findById(view, R.id.item_my_photo);
            myPhoto.setVisibility(View.VISIBLE);
            TextView devName = ButterKnife.findById(myPhoto, R.id.tv_dev_brand);
            ImageView iconView = ButterKnife.findById(myPhoto, R.id.iv_dev_icon);
            devName.setText(R.string.photo_album_partitions_title);
            iconView.setImageResource(R.drawable.query_dir_folder);
            myPhoto.setOnClickListener(new MyPhotosClickListener(this));
        }
        titleBar.getLeftButton().setOnClickListener(this);
        loadingToastPresenter.showLoading("请等待", true);
        rightButton.setOnClickListener(this);
        // The right button gets a listener but starts hidden.
        rightButton.setVisibility(View.GONE);

        setupButton.setOnClickListener(setupClickListener);
        // setPaintFlags replaces the whole flag set, so anti-aliasing is passed again along with
        // the underline.
        setupButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);


        // Hidden until onConfigLoaded decides whether the single-SD-device case needs the setup
        // link.
        setupButton.setVisibility(View.GONE);
        setupListView();

    }

    /**
     * Shared by the setup link and the empty view's auto-backup button. Both lead to startInit and
     * then callback.onInitRequested().
     */
    private View.OnClickListener setupClickListener = new RetryClickListener(this);

    /**
     * A pull gesture calls presenter.refresh(), which fetches only the device list.
     */
    PullToRefreshBase.OnRefreshListener refreshListener = new PullRefreshListener(this);


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                getActivity().onBackPressed();
                break;
            case R.id.right_btn:
                XZBMainActivity.startOnDefaultTab(getActivity());
                break;

        }
    }


    BackupDevListPresenter presenter;

    /**
     * release() unsubscribes the latest request and unregisters the presenter from the event bus,
     * so no results reach this fragment after destruction.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }


    @Override
    public void onDevicesLoaded(DevGetBackupDevsResponse devResponse, XLDevConfig devConfig) {
        // A non-zero rtn counts as a failed answer. Only the loading indicator is dismissed, and
        // the list and stored devices stay as they were. For example, rtn 0 continues to
        // showDevices.
        if (devResponse.rtn != 0) {
            loadingToastPresenter.dismissLoading();
            return;
        }
        showDevices(devResponse.backupDevices, devConfig);
    }

    /**
     * Hides the list entirely rather than leaving stale rows visible, then shows a failure toast.
     */
    @Override
    public void onLoadFailed(Throwable e) {
        loadingToastPresenter.dismissLoading();
        deviceListView.setVisibility(View.GONE);
        loadingToastPresenter.showToast("请求失败");
    }

    /**
     * Requires callback to be set (see onViewCreated).
     */
    final void startInit() {
        callback.onInitRequested();
    }

    //返回false时跳过设备选择
    @Override
    public boolean onConfigLoaded(XLDevConfig devConfig) {
        // Chooses the screen layout from the stored devices and the config. Return false only when
        // the single device should be confirmed without showing a list. Worked cases: no devices
        // gives the empty panel and true; one SD device with the global switch off shows the setup
        // link with the open-auto-backup text and returns true; one non-SD device hides the list
        // and returns false; two devices including an SD device show the plain list. The presenter
        // also calls this on config events and ignores the result.
        if (isPhotoAlbumDevice) {
            return true;
        }
        // Kept so that onDevicesResponse can pass the config back to onDevicesLoaded. The refresh
        // request fetches only the device list.
        this.devConfig = devConfig;

        int statusCode = computeBackupState(devConfig);
        // Reset on every call. Only the single-SD-device branch shows it again.
        setupButton.setVisibility(View.GONE);
        // The empty panel's button and texts follow the backup state. Its button leads to
        // startInit like the setup link.
        if (devices == null || devices.size() == 0) {
            //不需要下面列表，直接展示背景图标
            deviceListView.setEmptyView(emptyView);

            switch (statusCode) {
                case DisplayState.STATE_OPEN_AUTO_BACKUP:
                    emptyHolder.autoBackupButton.setVisibility(View.VISIBLE);
                    emptyHolder.introText.setVisibility(View.VISIBLE);
                    emptyHolder.autoBackupButton.setText(R.string.timeline_backup_to_open_autobackup_text);
                    emptyHolder.statusText.setText(R.string.backup_status_no_filesyet);
                    autoBackupOn = true;
                    break;
                case DisplayState.STATE_CHOOSE_ALBUM:
                    emptyHolder.autoBackupButton.setVisibility(View.VISIBLE);
                    emptyHolder.introText.setVisibility(View.VISIBLE);
                    emptyHolder.autoBackupButton.setText(R.string.timeline_backup_to_choose_album_text);
                    emptyHolder.statusText.setText(R.string.backup_status_no_filesyet);
                    autoBackupOn = false;
                    break;
                // computeBackupState returns this when the global switch is on and albums are
                // configured, so no setup prompt is shown.
                case DisplayState.STATE_AUTO_BACKUP_OFF:
                    emptyHolder.autoBackupButton.setVisibility(View.GONE);
                    emptyHolder.introText.setVisibility(View.GONE);
                    emptyHolder.statusText.setText(R.string.backup_status_no_filesyet);
                    break;
            }
            return true;
        } else {
            // The list has rows, so the empty panel must not appear.
            deviceListView.removeEmptyView();
            if (hasSdDevice()) {

                // Several devices with at least one SD device: only the list is shown and the
                // setup link stays hidden. This falls through to the final return true.
                if (devices.size() > 1) {
                    //多个设备，展示列表

                } else {
                    //只有一个外部存储，展示列表和设置入口

                    switch (statusCode) {
                        // Here the single device is the SD device, because hasSdDevice found one.
                        // In the third state the setup link stays hidden.
                        case DisplayState.STATE_OPEN_AUTO_BACKUP:
                            setupButton.setVisibility(View.VISIBLE);
                            setupButton.setText(R.string.timeline_backup_to_open_autobackup_text);
                            autoBackupOn = true;
                            break;
                        case DisplayState.STATE_CHOOSE_ALBUM:
                            setupButton.setVisibility(View.VISIBLE);
                            setupButton.setText(R.string.timeline_backup_to_choose_album_text);
                            autoBackupOn = false;
                            break;
                    }
                    return true;
                }
            } else {
                //内部存储一个，外部存储0个，跳过设备选择直接进备份设置
                if (devices.size() == 1) {
                    // Exactly one non-SD device: the list is hidden and false makes showDevices
                    // confirm devices.get(0) directly.
                    deviceListView.setVisibility(View.GONE);
                    return false;
                } else {
                    //多个内部存储没有外部存储，需要展示列表

                    return true;
                }

            }
        }
        return true;
    }

    /**
     * Holds the views of emptyView, filled in by onConfigLoaded for the current backup state.
     */
    static class BackupStatusHolder {
        TextView introText;
        TextView statusText;
        TextView autoBackupButton;

        BackupStatusHolder(View itemView) {
            introText = (TextView) ButterKnife.findById(itemView, R.id.tv_backup_introduce);
            statusText = ButterKnife.findById(itemView, R.id.backup_current_status);
            autoBackupButton = ButterKnife.findById(itemView, R.id.btn_open_autobackup);
        }
    }


    @Override
    public void showRefreshDelayed(long delayMillis) {
        // After delayMillis, RefreshRunnable puts the pull-to-refresh list into its refreshing
        // state. The presenter uses 1500 ms after a config event with auto backup on and albums
        // chosen.
        deviceListView.postDelayed(new RefreshRunnable(this), delayMillis);
    }

    /**
     * Last list passed to showDevices. It is read by onConfigLoaded and hasSdDevice, and is null
     * before the first successful load.
     */
    List<XLBackupDevice> devices;
    XLDevConfig devConfig;

    /**
     * Result of a pull refresh. The pull indicator is finished first, then the response runs
     * through the same path as the first load, with the devConfig stored earlier.
     */
    @Override
    public void onDevicesResponse(DevGetBackupDevsResponse response) {
        deviceListView.onRefreshComplete();
        onDevicesLoaded(response, devConfig);

    }

    /**
     * Stores the list before calling onConfigLoaded, which reads it. On true, a fresh adapter is
     * bound each time. On false, devices.get(0) is safe because false is only returned when the
     * list has exactly one entry.
     */
    public void showDevices(List<XLBackupDevice> devices, XLDevConfig devConfig) {
        this.devices = devices;

        if (onConfigLoaded(devConfig)) {
            XLDevice currentDev = XZBDeviceManager.getInstance().getCurrentDevice();

            if (isPhotoAlbumDevice) {
                //photoAlbum预留，目前无需动作
            }
            deviceListView.setVisibility(View.VISIBLE);
            bindAdapter(devices);

            loadingToastPresenter.dismissLoading();
        } else {
            callback.onDeviceConfirmed(devices.get(0).getId(), devices.get(0).getBrand());
            loadingToastPresenter.dismissLoading();
        }
    }

    /**
     * Backup states for the setup prompt, computed by computeBackupState.
     */
    private static interface DisplayState {
        int STATE_OPEN_AUTO_BACKUP = 1;
        int STATE_CHOOSE_ALBUM = 2;
        int STATE_AUTO_BACKUP_OFF = 3;
    }


    /**
     * Maps the config to a state. Switch off gives STATE_OPEN_AUTO_BACKUP whatever the albums are;
     * switch on with no albums gives STATE_CHOOSE_ALBUM; switch on with albums gives
     * STATE_AUTO_BACKUP_OFF.
     */
    private int computeBackupState(XLDevConfig devConfig) {
        if (devConfig.getAutoBackupGlobalSwitch()) {
            if (devConfig.getAlbumConfig().isEmpty()) {
                return DisplayState.STATE_CHOOSE_ALBUM;
            }
            return DisplayState.STATE_AUTO_BACKUP_OFF;
        }
        return DisplayState.STATE_OPEN_AUTO_BACKUP;
    }

    /**
     * True when any stored device reports isSdDev(); false for a null or empty list.
     */
    private boolean hasSdDevice() {
        if (devices == null || devices.size() == 0) {
            return false;
        }

        for (XLBackupDevice dev : devices) {
            if (dev.isSdDev()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void showToast2(String msg) {
        loadingToastPresenter.showToast(msg);

    }

    /**
     * Pull-to-refresh is disabled for photo album devices. A transparent cache hint and selector
     * keep the rows' own background while scrolling and pressing. The empty view is inflated here
     * but only attached by onConfigLoaded.
     */
    private void setupListView() {
        ListView listView = deviceListView.getRefreshableView();

        if (isPhotoAlbumDevice) {
            deviceListView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            deviceListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        deviceListView.setOnRefreshListener(refreshListener);
        deviceListView.getRefreshableView().setCacheColorHint(0);
        deviceListView.getRefreshableView().setSelector(R.drawable.transparent);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.backup_dev_empty_view, null);
        emptyHolder = new BackupStatusHolder(emptyView);
        emptyHolder.autoBackupButton.setOnClickListener(setupClickListener);

        ILoadingLayout proxy = deviceListView.getLoadingLayoutProxy();
        proxy.setRefreshingLabel(getActivity().getString(R.string.timeline_pull_label_refresh));
        proxy.setPullLabel(getActivity().getString(R.string.timeline_pull_label_start));
        proxy.setReleaseLabel(getActivity().getString(R.string.timeline_pull_label_release));
    }

    /**
     * The adapter and the click listener share the same list, so the id a row reports indexes the
     * entry it displays.
     */
    private void bindAdapter(List<XLBackupDevice> devs) {
        adapter = new BackupDevAdapter(this.getActivity(), devs);

        deviceListView.getRefreshableView().setAdapter(adapter);
        deviceListView.getRefreshableView().setOnItemClickListener
                (new DeviceItemClickListener(this, devs));
    }

    BackupDevAdapter adapter;
}

/*
 * Shows the backup devices stored on the current device in a pull-to-refresh list, or an empty
 * view whose text depends on the auto-backup switch and album selection. Order matters:
 * onViewCreated binds views and builds the empty view, then onStart asks the presenter to load.
 * The presenter calls back showBackupDevs, which stores the list and runs updateEmptyState, and it
 * also pushes later config changes into updateEmptyState. With exactly one device that is not an
 * SD card, it hands off to the activity's replaceDevContent instead of showing the list.
 */
package com.cyvolio.timealbum.ui.backup.new_impl.backup_dev_list;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cyvolio.library.pulltorefresh.ILoadingLayout;
import com.cyvolio.library.pulltorefresh.PullToRefreshBase;
import com.cyvolio.library.pulltorefresh.PullToRefreshListView;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.backup.new_impl.BackupConsumeActivity;

import java.util.List;

public class BackUpDevListFragment extends TABaseFragment implements BackUpDevListView {

    /**
     * Codes returned by getBackupState and switched on in updateEmptyState; any other value leaves
     * the views untouched.
     */
    private static final class EmptyState {
        private static final int OPEN_AUTOBACKUP = 1;
        private static final int CHOOSE_ALBUM = 2;
        private static final int NO_FILES_YET = 3;
    }

    @InjectView(R.id.titleText)
    TextView mTvTitle;
    @InjectView(R.id.right_btn)
    TextView mTopRightBtn;
    @InjectView(R.id.tv_go_backup_setting)
    TextView mTvEmptyTextGuide;

    @InjectView(R.id.lv_ptr_devices)
    PullToRefreshListView mPtrLvDevs;
    /**
     * Inflated in setupPullToRefresh rather than taken from the layout, so it is null until
     * initViews has run; updateEmptyState relies on it being set.
     */
    View emptyView;
    EmptyViewViewHolder emptyViewHolder;

    BackupConsumeActivity activity;
    BackupDevListPresenter presenter;
    BackupDevListAdapter adapter;
    /**
     * 缓存备份设备列表
     */
    List<XLBackupDevice> backupDevices;
    /**
     * 本地设备配置
     */
    XLDevConfig devConfig;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BackupConsumeActivity or this cast throws ClassCastException; the
        // fragment uses its waiting dialog and navigation methods throughout.
        this.activity = (BackupConsumeActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a presenter that already exists, so a second onCreate on the same instance does
        // not create and register another.
        if (presenter == null) {
            presenter = new BackupDevListPresenterImpl(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_back_up_dev_list, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which reads the injected views.
        ButterKnife.inject(this, view);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, including returns from another screen; results arrive through
        // showBackupDevs or onLoadError.
        presenter.loadBackupDevs();
    }

    private void initViews() {
        // This dialog is closed by showBackupDevs on a non-zero rtn, by onLoadError, or by
        // bindDevices when the list is shown.
        activity.showWaitingDialog("请等待", true);
        mTvTitle.setText(null);
        mTopRightBtn.setVisibility(View.GONE);
        mTvTitle.setOnClickListener(new TitleClickListener(this));
        // The same AutoBackupClickListener instance serves both this guide text and the empty
        // view's button.
        mTvEmptyTextGuide.setOnClickListener(clickListener);
        mTvEmptyTextGuide.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvEmptyTextGuide.setVisibility(View.GONE);
        setupPullToRefresh();
    }

    /**
     * Set true when the open-auto-backup prompt is shown and false for the choose-album prompt;
     * the no-files state leaves it unchanged.
     */
    private boolean showOpenAutoBackup = true;

    private View.OnClickListener clickListener = new AutoBackupClickListener(this);

    @OnClick(R.id.left_btn)
    public void onBack() {
        activity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Cancels the presenter's pending load and drops its event-bus registration before the
        // fragment goes away.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    // ================================ < 显示逻辑 > ================================
    @Override
    public void showBackupDevs(DevGetBackupDevsResponse resp, final XLDevConfig config) {
        // rtn 0 means success; any other code hides the dialog and shows a failure toast without
        // touching the current list.
        int errCode = resp.rtn;
        if (errCode == 0) { // 请求成功
            this.bindDevices(resp.backupDevices, config);
        } else { // 请求失败
            activity.hideWaitingDialog();
            Toast.makeText(getActivity(), "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        activity.hideWaitingDialog();
        // Hides the list after a failure; a later successful bindDevices makes it visible again.
        mPtrLvDevs.setVisibility(View.GONE);
        if (!activity.isFinishing()) {
            Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
        }
    }

    final void finishBackup() {
        activity.openBackupSettings();
    }

    @Override
    public boolean updateEmptyState(final XLDevConfig config) {
        // Stored so onBackupDevsLoaded can reuse this config when a pull-to-refresh completes.
        devConfig = config;
        int emptyState = getBackupState(config);
        // The guide text is hidden first and shown again only in the single-SD-device case below.
        mTvEmptyTextGuide.setVisibility(View.GONE);
        // Example: no devices, with the switch on and an empty album config, gives CHOOSE_ALBUM,
        // so the empty view shows the button with the choose-album text above the no-files status.
        if (null == backupDevices || backupDevices.size() == 0) {
            mPtrLvDevs.setEmptyView(emptyView);
            switch (emptyState) {
                case EmptyState.OPEN_AUTOBACKUP:
                    emptyViewHolder.mBtnOpenBackup.setVisibility(View.VISIBLE);
                    emptyViewHolder.mTvBackupIntroduce.setVisibility(View.VISIBLE);
                    emptyViewHolder.mBtnOpenBackup
                            .setText(R.string.timeline_backup_to_open_autobackup_text);
                    emptyViewHolder.mTvBackupStatus.setText(R.string.backup_status_no_filesyet);
                    showOpenAutoBackup = true;
                    break;
                case EmptyState.CHOOSE_ALBUM:
                    emptyViewHolder.mBtnOpenBackup.setVisibility(View.VISIBLE);
                    emptyViewHolder.mTvBackupIntroduce.setVisibility(View.VISIBLE);
                    emptyViewHolder.mBtnOpenBackup
                            .setText(R.string.timeline_backup_to_choose_album_text);
                    emptyViewHolder.mTvBackupStatus.setText(R.string.backup_status_no_filesyet);
                    showOpenAutoBackup = false;
                    break;
                case EmptyState.NO_FILES_YET:
                    emptyViewHolder.mBtnOpenBackup.setVisibility(View.GONE);
                    emptyViewHolder.mTvBackupIntroduce.setVisibility(View.GONE);
                    emptyViewHolder.mTvBackupStatus.setText(R.string.backup_status_no_filesyet);
                    break;
                default:
                    break;
            }
        } else {
            // With devices present the empty view is detached so it cannot cover the list.
            mPtrLvDevs.removeEmptyView();
            // Example: one SD-card device with auto backup off shows the underlined guide asking
            // to open auto backup and returns true; two or more devices skip the guide whatever
            // their kinds.
            if (hasSdDevice()) { // 有sd卡设备
                if (backupDevices.size() <= 1) // 如果只有一个sd卡设备
                    switch (emptyState) {
                        case EmptyState.OPEN_AUTOBACKUP: // 提示开启自动备份
                            mTvEmptyTextGuide.setVisibility(View.VISIBLE);
                            mTvEmptyTextGuide.setText(R.string.timeline_backup_to_open_autobackup_text);
                            showOpenAutoBackup = true;
                            break;
                        case EmptyState.CHOOSE_ALBUM: // 提示选择备份相册
                            mTvEmptyTextGuide.setVisibility(View.VISIBLE);
                            mTvEmptyTextGuide.setText(R.string.timeline_backup_to_choose_album_text);
                            showOpenAutoBackup = false;
                            break;
                        default:
                            break;
                    }
            } else { // 没有sd卡
                // A single non-SD device returns false, which makes bindDevices hand that device
                // to the activity instead of showing a list.
                if (backupDevices.size() == 1) { // 如果当前有且只有一个备份设备
                    mPtrLvDevs.setVisibility(View.GONE);
                    return false;
                }
            }
        }
        // True tells bindDevices to show the list.
        return true;
    }

    /**
     * 用于需要延时刷新的场景
     */
    @Override
    public void refreshDelayed(long delayMillis) {
        // Runs ShowDevicesRunnable on the list's message queue after delayMillis; the presenter
        // passes 1500 ms once auto backup is on and an album is chosen.
        mPtrLvDevs.postDelayed(new ShowDevicesRunnable(this), delayMillis);
    }

    @Override
    public void onBackupDevsLoaded(DevGetBackupDevsResponse resp) {
        // Stops the refresh indicator before rebinding; the config comes from the last
        // updateEmptyState call, not from the response.
        mPtrLvDevs.onRefreshComplete();
        showBackupDevs(resp, devConfig);
    }

    // ================================ </ 显示逻辑 > ================================
    public void bindDevices(List<XLBackupDevice> backupDevices, final XLDevConfig config) {
        // Stored before updateEmptyState, which reads it directly and through hasSdDevice.
        this.backupDevices = backupDevices;
        if (updateEmptyState(config)) {
            mPtrLvDevs.setVisibility(View.VISIBLE);
            mTvTitle.setText("已备份");
            setupAdapter(backupDevices);
            activity.hideWaitingDialog();
        } else {
            // Reached only when updateEmptyState returned false, which needs exactly one device,
            // so index 0 is that device.
            activity.replaceDevContent(backupDevices.get(0).getId(), backupDevices.get(0).getBrand());
        }
    }

    private int getBackupState(final XLDevConfig config) {
        // Switch off gives OPEN_AUTOBACKUP whatever albums are chosen; switch on gives
        // CHOOSE_ALBUM with an empty album config and NO_FILES_YET otherwise.
        boolean isGlobalOpen = config.getAutoBackupGlobalSwitch(); //根据全局开关状态来判断
        if (isGlobalOpen) { // 自动备份己开启
            boolean albumEmpty = config.getAlbumConfig().isEmpty();
            if (albumEmpty) { // 未选择相册
                return EmptyState.CHOOSE_ALBUM;
            } else { // 己选择相册
                return EmptyState.NO_FILES_YET; // 己备份的文件并没有数据，所以是 "没有文件"
            }
        } else { // 自动备份未开启
            return EmptyState.OPEN_AUTOBACKUP;
        }
    }

    private boolean hasSdDevice() {
        // A null or empty list counts as no SD-card device; otherwise it returns true at the first
        // device whose isSdDev is true.
        if (null == backupDevices || backupDevices.size() == 0) {
            return false;
        }
        for (XLBackupDevice dev : backupDevices) {
            if (dev.isSdDev()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    // ================================ < 初始化PullToRefresh > ================================
    PullToRefreshBase.OnRefreshListener refreshListener = new RefreshListener(this);

    private void setupPullToRefresh() {
        ListView listView = mPtrLvDevs.getRefreshableView();
        // Only pulling down from the top triggers the refresh listener.
        mPtrLvDevs.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPtrLvDevs.setOnRefreshListener(refreshListener);
        // A zero cache color hint and a transparent selector keep the list's background visible
        // while scrolling and on press.
        mPtrLvDevs.getRefreshableView().setCacheColorHint(0);
        mPtrLvDevs.getRefreshableView().setSelector(R.drawable.transparent);
        // Inflated once here and reused by every updateEmptyState call that finds no devices.
        emptyView = LayoutInflater.from(activity).inflate(
                R.layout.backup_dev_empty_view, null);
        emptyViewHolder = new EmptyViewViewHolder(emptyView);
        // Gives the empty view's button the same click handling as the guide text.
        emptyViewHolder.mBtnOpenBackup.setOnClickListener(clickListener);
        ILoadingLayout loadingLayoutProxy = mPtrLvDevs.getLoadingLayoutProxy();
        // One label serves the pulling, release and refreshing stages.
        loadingLayoutProxy.setRefreshingLabel(activity.getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setPullLabel(activity.getString(R.string.timeline_pull_label));
        loadingLayoutProxy.setReleaseLabel(activity.getString(R.string.timeline_pull_label));
    }

    // ================================ </ 初始化PullToRefresh > ================================

    // ================================ < 初始化Adapter > ================================
    private void setupAdapter(List<XLBackupDevice> backupDevices) {
        // A new adapter and item-click listener are made on every bind, both holding the list just
        // received.
        adapter = new BackupDevListAdapter(getActivity(), backupDevices);
        mPtrLvDevs.getRefreshableView().setAdapter(adapter);
        mPtrLvDevs.getRefreshableView().setOnItemClickListener(new DeviceItemClickListener(this, backupDevices));
    }
    // ================================ </ 初始化Adapter > ================================

    static class EmptyViewViewHolder {
        @InjectView(R.id.tv_backup_introduce)
        TextView mTvBackupIntroduce;
        @InjectView(R.id.backup_current_status)
        TextView mTvBackupStatus;
        @InjectView(R.id.btn_open_autobackup)
        TextView mBtnOpenBackup;

        /**
         * Binds the three views from the given empty-view root; all three ids must be present in
         * it.
         */
        EmptyViewViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

    }
}

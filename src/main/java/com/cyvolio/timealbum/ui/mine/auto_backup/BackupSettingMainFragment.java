/*
 * Shows and edits the router's auto-backup settings. The presenter loads the device config, and
 * the switches, partition choice and album choice then write into that single config object and
 * mark it dirty, which enables the save button. Saving or leaving goes through the activity's
 * confirm dialog; after a successful save the presenter snapshots the config and the status line
 * is refreshed. The presenter also pushes backup progress and errors, which this fragment turns
 * into the status icon, progress count and status text. Until a config arrives, the edit handlers
 * leave everything unchanged.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.kyleduo.switchbutton.SwitchButton;
import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceDetail;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.AutoBackupConfig;
import com.cyvolio.timealbum.service.auto_backup.BackupPathUtils;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.TimeUtil;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;
import com.cyvolio.timealbum.ui.TABaseFragment;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.backup.BackupAndAlbumActivity;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import java.util.List;

public class BackupSettingMainFragment 
		extends TABaseFragment 
		implements View.OnClickListener, 
				CompoundButton.OnCheckedChangeListener,
				BackupConfigView
				{
	
	SwitchButton globalSwitch;
	
	SwitchButton privateSwitch;
	
	TextView partitionText;
	
	TextView saveButton;	
	
	Button leftButton;
	
	Button rightButton;
	
	TextView titleText;
	
	TextView noAlbumText;
	
	TextView backupStatusText;
	
	ImageView statusIcon;
	
	TextView progressText;	
	
	RelativeLayout chooseAlbumLayout;
	
	RelativeLayout choosePartitionLayout;
	
	RelativeLayout historyLayout;
	
	View separatorLine;	
	
	BackupSettingMainPresenter presenter;
	/**
	 * Set in onAttach by casting the host. Hosting this fragment in any other activity throws at
	 * attach time.
	 */
	BackupSettingActivityNew activity;	
	
	
	
	/**
	 * Root path of the currently shown partition. It is null when no matching partition was found,
	 * and it is handed to the partition picker as the current choice.
	 */
	private String backupPartitionPath;
	/**
	 * The one config object every edit writes into. It stays null if loading failed, which keeps
	 * the apply methods from doing anything.
	 */
	private XLDevConfig devConfig;
	/**
	 * The album selection shown on screen, passed as-is to the album picker.
	 */
	private ChooseAlbumConfigure albumConfig;
	/**
	 * Read once when the fragment is constructed; the partition name is substituted into it for
	 * display.
	 */
	private String partitionFormat = TimeAlbumApplication.getInstance().getString(R.string.mine_autobackup_current_backup_partition_format);
	
	/**
	 * Dirty flag. It is set by any edit and cleared only by onSaveSuccess, and it decides whether
	 * leaving the screen triggers the save prompt.
	 */
	private boolean configChanged = false;
	
	/**
	 * Attached to the status icon only in the error branch of onUploadError, and removed again
	 * when loading stops or the upload was cancelled.
	 */
	View.OnClickListener retryClickListener = new RetryClickListener(this);

	public static BackupSettingMainFragment newInstance() {
		BackupSettingMainFragment fragment = new BackupSettingMainFragment();
		return fragment;
	}
	
	public void showEmpty() {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.activity = (BackupSettingActivityNew) activity;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		// Guarded so a presenter that already exists is reused. The presenter registers itself on
		// the event bus when constructed.
		if (presenter == null) {
			presenter = new BackupSettingMainPresenterImpl(this);
		}		
	}
	
	@Override
	public void onDestroy() {
		// Called before super so the presenter unregisters from the event bus and drops its view
		// reference before the fragment goes away.
		presenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(
				R.layout.fragment_backup_setting_main, container, false);
		bindViews(view);		
		return view;
	}
	
	private void bindViews (View view) {
		
		globalSwitch = ButterKnife.findById(view, R.id.sb_backup_global_switch);
		privateSwitch = ButterKnife.findById(view, R.id.sb_backup_private_switch);
		partitionText = ButterKnife.findById(view, R.id.tv_cur_backup_partition);
		saveButton = ButterKnife.findById(view, R.id.btn_save_backup_settings);
		leftButton = ButterKnife.findById(view, R.id.left_btn);
		rightButton = ButterKnife.findById(view, R.id.right_btn);
		titleText = ButterKnife.findById(view, R.id.titleText);
		noAlbumText = ButterKnife.findById(view, R.id.tv_no_album_chosen);
		backupStatusText = ButterKnife.findById(view, R.id.tv_backup_status);
		statusIcon = ButterKnife.findById(view, R.id.iv_backup_status_icon);
		progressText = ButterKnife.findById(view, R.id.tv_backuping_progress);
		chooseAlbumLayout = ButterKnife.findById(view, R.id.rl_choose_backup_album);
		choosePartitionLayout = ButterKnife.findById(view, R.id.rl_choose_partition);
		historyLayout = ButterKnife.findById(view, R.id.rl_lookup_backup_history);
		separatorLine = ButterKnife.findById(view, R.id.separate_line);		
		
		// The shared title bar has no right action here; only the left button is used, and it goes
		// back.
		rightButton.setVisibility(View.GONE);		
		titleText.setText(R.string.mine_autobackup_setting);		
		separatorLine.setVisibility(View.GONE);		
		
		ButterKnife.findById(view, R.id.left_btn).setOnClickListener(this);
		ButterKnife.findById(view, R.id.click_for_clear).setOnClickListener(this);
		ButterKnife.findById(view, R.id.btn_save_backup_settings).setOnClickListener(this);
		ButterKnife.findById(view, R.id.rl_choose_backup_album).setOnClickListener(this);
		ButterKnife.findById(view, R.id.rl_choose_partition).setOnClickListener(this);
		ButterKnife.findById(view, R.id.rl_lookup_backup_history).setOnClickListener(this);
		
		globalSwitch.setOnCheckedChangeListener(this);
		privateSwitch.setOnCheckedChangeListener(this);
	}	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The loading indicator is dismissed in onConfigLoaded, which the presenter calls on both
		// success and failure.
		presenter.fetchConfig();
		activity.showLoading("请等待", true);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		
		if (id == R.id.left_btn) {
			goBack();
		} else if (id == R.id.click_for_clear) {
			// showEmpty has an empty body, so this click currently changes nothing.
			showEmpty();
		} else if (id == R.id.btn_save_backup_settings) {
			saveSettings();
		} else if (id == R.id.rl_choose_backup_album || id == R.id.rl_choose_partition
				|| id == R.id.rl_lookup_backup_history) {
			// All three rows share one handler, which does nothing while the global switch is off.
			onItemClick(view);
		}
		
	}

	/**
	 * 确认路由器配置是否被修改了，如果修改了就显示对话框询问用户是否保存
	 */

	public void goBack () {
		// Routed through the activity so the toolbar button and the hardware back key share the
		// same dirty check.
		activity.onBackPressed();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {

		int id = button.getId();
		
		if (id == R.id.sb_backup_global_switch) {
			onGlobalSwitchChanged(button);
		} else if (id == R.id.sb_backup_private_switch) {
			onPrivateSwitchChanged(button);
		}
		
	}
	
	public void onGlobalSwitchChanged(CompoundButton button) {

		// The new state is read from the button after it has changed, so it already holds the
		// user's choice.
		boolean enable = button.isChecked();

		applyGlobalSwitch(enable);

		boolean isMobileNetwork = NetworkUtil.isMobileNetwork(TimeAlbumApplication.getInstance());
		// The tip dialog appears only when backup is being turned on while not on a mobile
		// network. Turning it off, or turning it on over mobile data, shows nothing.
		if (enable && !isMobileNetwork) {
			DialogUtil.showLoadingDialog(activity,
					getString(R.string.mine_autobackup_tips_2_title),
					getString(R.string.mine_autobackup_tips_2_content),
					getString(R.string.i_know), null);
		}
	}
	
	private void showPrivateBackupTips() {
		OneButtonDialog2 d = new OneButtonDialog2(getActivity());
		d.setTitleText("温馨提示");
		d.setContentText("开启后，您将只能通过下载宝APP查看当前帐号备份的照片，无法通过电脑、电视及盒子查看。"
				+ "如需公开已备份的照片，您可以在【私密文件】中进行设置。\n");
		d.setBottomText("我知道了");
		d.show();
	}
	
	public void onPrivateSwitchChanged(CompoundButton button) {
		// The config is updated first. The tip dialog and the stat event then depend only on the
		// new checked state.
		applyPrivateSwitch(button.isChecked());
		if(button.isChecked()) {
			showPrivateBackupTips();
			StatHelperConst.photo_private_backup_click_open.onEvent();
		}else{
			StatHelperConst.photo_private_backup_click_close.onEvent();
		}
	}

	public void onItemClick(View view) {
		
		// Row clicks are ignored while the global switch is off. setChildrenEnabled disables these
		// rows too.
		if (globalSwitch.isChecked()) {
			
			int id = view.getId();
			
			if (id == R.id.rl_choose_backup_album) {
				StatHelperConst.photo_select_backup.onEvent();				
				activity.showChooseAlbum(albumConfig);
			} else if (id == R.id.rl_choose_partition) {
				
				StatHelperConst.photo_select_backup_disk.onEvent();			
				
				// The user folder is taken from the private path when the private switch is on,
				// and from the shared path otherwise. It stays null if no config has loaded, and
				// is passed to buildBackupPath either way.
				String userDir = null;
				if (devConfig != null) {
					userDir = privateSwitch.isChecked() ? devConfig.userPrivatePath
							: devConfig.userSharedPath;
				}
				
				userDir = BackupPathUtils.buildBackupPath(userDir);
				
				activity.showChoosePartition(backupPartitionPath, userDir);

			} else if (id == R.id.rl_lookup_backup_history) {				
			
				Intent intent = new Intent();
				intent.setClass(getActivity(), BackupAndAlbumActivity.class);
				startActivity(intent);
			}

		}
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}
	
	/**
	 * The global switch itself is left out, so it can still turn the other controls back on.
	 */
	private void setChildrenEnabled(boolean enabled) {
		
		privateSwitch.setEnabled(enabled);
		chooseAlbumLayout.setEnabled(enabled);
		choosePartitionLayout.setEnabled(enabled);
		historyLayout.setEnabled(enabled);
	}
	

	@Override
	public void showToast2(String toastMsg) {
		Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
	}

	private void setGlobalSwitchState(boolean enableBackup) {
		globalSwitch.setChecked(enableBackup, false);
		setChildrenEnabled(enableBackup);
	}

	private void setPrivateSwitchState(boolean enablePrivate) {
		privateSwitch.setChecked(enablePrivate, false);
	}

	/**
	 * Does nothing until a config has loaded. Once one has, it records the stat event, stores the
	 * switch in the config, syncs the switch and child controls, and marks the screen dirty.
	 */
	public void applyGlobalSwitch(boolean enableBackup) {
		
		if (devConfig != null) {

			if(enableBackup) {
				StatHelperConst.photo_backup_click_open.onEvent();
			}else{
				StatHelperConst.photo_backup_click_close.onEvent();
			}
			
			devConfig.setAutoBackupGlobalSwitch(enableBackup);
			globalSwitch.setChecked(enableBackup, false);
			setChildrenEnabled(enableBackup);
			
			markDirty();
			devConfig.setAutoBackupGlobalSwitch(enableBackup);
		}
		
	}

	/**
	 * Same pattern as applyGlobalSwitch for the private flag. It is also a no-op while no config
	 * has loaded.
	 */
	public void applyPrivateSwitch(boolean enablePrivate) {
		
		if (devConfig != null) {			
			devConfig.setAutoBackupPrivateSwitch(enablePrivate);
			privateSwitch.setChecked(enablePrivate, false);
			
			markDirty();
			devConfig.setAutoBackupPrivateSwitch(enablePrivate);
		}
		
	}

	/**
	 * An empty or null name means no partition matched. The "not set" text is shown and the
	 * remembered path is cleared, so the picker starts with no current choice.
	 */
	private void showPartition(String uid, String path) {
		if (TextUtils.isEmpty(uid)) {
			partitionText.setText(R.string.mine_autobackup_default_partition_not_set);
			backupPartitionPath = null;
		} else {
			backupPartitionPath = path;
			// The partition name fills the single placeholder in the format string read when the
			// fragment was built.
			String partitionAlias = String.format(partitionFormat, uid);
			partitionText.setText(partitionAlias);
		}
	}
	
	private boolean isDirty() {
		return configChanged;
	}
	
	/**
	 * Called on every edit. The save button stays enabled until onSaveSuccess disables it.
	 */
	private void markDirty() {
		configChanged = true;
		
		if (!saveButton.isEnabled()) {
			saveButton.setEnabled(true);
		}
		
	}
	
	void saveSettings () {
		StatHelperConst.photo_save_current_setting.onEvent();
		// Passes false, so confirming the dialog from the save button is not meant to close the
		// screen, unlike the back key.
		activity.exitWithConfig(devConfig, false);
	}
	
	/**
	 * Resets the dirty state, then lets the presenter snapshot the saved config and refresh the
	 * backup status.
	 */
	public void onSaveSuccess () {

		configChanged = false;
		saveButton.setEnabled(false);
		presenter.onNewConfigSaved();
	}
	
	/**
	 * Returns the live config only when the screen is dirty, otherwise null. The activity relies
	 * on this null to skip the save prompt.
	 */
	public XLDevConfig getCurrentConfig () {
		
		XLDevConfig config = null;
		
		if (isDirty()) {
			config = devConfig;
		}
		
		if (configChanged) {
			config = devConfig;
		}
		
		return config;
	}

	@Override
	public void onConfigLoaded(XLDevConfig devConfig) {
		
		activity.dismissLoading();
		
		// A null config means loading failed or the device was offline. Every control is disabled,
		// leaving only the back button usable.
		if (devConfig == null) {
			
			showToast2("获取配置信息失败, 请重新打开页面");
			
			// 出错了，就只让用户返回主页面，其他操作一律无效
			setChildrenEnabled(false);
			globalSwitch.setEnabled(false);
			
			return;
		}
		
		XLLog.d(TAG, "setDevConfig(XLDevConfig config) -->" + devConfig);
		
		this.devConfig = devConfig;
		
		setGlobalSwitchState(this.devConfig.getAutoBackupGlobalSwitch());
		setPrivateSwitchState(this.devConfig.getAutoBackupPrivateSwitch());
		
		// The current device is dereferenced without a check, so one must be selected. Its
		// hardware version is used to look up its partitions.
		XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		
		// Example: if the config's backup root path equals the device id of one of the device's
		// partitions, that partition's name is shown. With no match the name is null, and
		// showPartition shows "not set".
		showPartition(findDeviceRootPath(currentDevice.getHardwareVersion(), this.devConfig.mobileBackupRootPath), this.devConfig.mobileBackupRootPath);		
		
		showAlbumConfig(this.devConfig.getAlbumConfig());
	}

	private void showAlbumConfig(ChooseAlbumConfigure albumConf) {
		
		albumConfig = albumConf;
		
		// The "no album chosen" hint is visible only while the selection is empty.
		noAlbumText.setVisibility(albumConfig.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Called by the activity when the partition picker reports a choice. It assumes the config has
	 * loaded.
	 */
	public void onBackupPathChanged(String selectedName, String selectedRootPath) {

		markDirty();
		
		devConfig.mobileBackupRootPath = selectedRootPath;
		
		showPartition(selectedName, selectedRootPath);
		
	}
	
	// 在设备的分区中查找与备份目录对应的分区，返回其名称
	private String findDeviceRootPath(String deviceId, String dir) {
		List<XZBDeviceDetail> devList = XZBDeviceManager.getInstance()
				.getPartitionsByXzbId(deviceId);
		
		if (devList != null && devList.size() != 0) {
			for (XZBDeviceDetail dev : devList) {
				// The backup root path is compared with each partition's device id. The first
				// match wins and its partition name is returned; an empty or null list returns
				// null.
				if (TextUtils.equals(dir, dev.getDeviceId())) {
					return dev.getPartitionName();
				}
			}
		}
		
		return null;
	}

	@Override
	public void onAlbumConfigChanged(ChooseAlbumConfigure newConfig) {
		
		showAlbumConfig(newConfig);
		
		markDirty();
		devConfig.setAlbumConfig(newConfig);
	}

	@Override
	public void onStartLoading() {
		
		// Shown while a backup is being prepared: the icon replaces the progress count and the
		// status text reads as preparing.
		statusIcon.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.backup_status_complete);
		progressText.setVisibility(View.GONE);
		backupStatusText.setText(R.string.backup_status_preparing);
		
	}

	@Override
	public void onStopLoading() {

        statusIcon.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.GONE);
		statusIcon.setImageResource(R.drawable.backup_status_complete);
		// The retry listener from an earlier error is removed, so tapping the icon does nothing in
		// this state.
		statusIcon.setOnClickListener(null);
		
		// Both the logged-in user and the current device are dereferenced here. Together they
		// select whose last-backup time is shown.
		String userId = LoginHelper.getInstance().getUserInfo().getUserId();
		String hardwareVersion = XZBDeviceManager.getInstance().getCurrentDevice().getHardwareVersion();
		
		backupStatusText.setText(formatLastBackupTime(userId, hardwareVersion));
	}
	
	@Override
	public void onBackupStatus(BackupStatusEvent backupEvent) {
		
		// 备份中：显示 已传输文件数/总文件数
		if (backupEvent.status == 2 && backupEvent.total != 0) {
			
			statusIcon.setVisibility(View.GONE);
			progressText.setVisibility(View.VISIBLE);
			
			if (AppConfig.isEnabled) {
				// With this app flag on, an empty title shows a generic "backing up" text.
				// Otherwise, and always when the flag is off, the text is description + "/" +
				// title.
				backupStatusText.setText(TextUtils.isEmpty(backupEvent.getTitle()) ? "备份中..." : backupEvent.getDescription() + "/" + backupEvent.getTitle());
			}
			else {
				backupStatusText.setText(backupEvent.getDescription() + "/" + backupEvent.getTitle());
			}
			
			// Example: count 3 and total 10 show "3/10".
			progressText.setText(String.format("%s/%s", backupEvent.count, backupEvent.total));
		} else {
			onStopLoading();
		}
    }
	
	
	private String formatLastBackupTime(String userId, String deviceId) {
		
		String lastBackupTime = "";
		// The stored value is divided by 1000 before use. For example, 1500 becomes 1 and is
		// formatted as a date, while anything below 1000 becomes 0 and shows the "no backup
		// record" text.
		long timeLongValue = AutoBackupConfig.getInstance().getLastBackupTime(userId, deviceId) / 1000;
		
		if (timeLongValue > 0) {
			String timeStrTemp = TimeAlbumApplication.getInstance().getResources().getString(R.string.main_menu_back_date);
			lastBackupTime = String.format(timeStrTemp, TimeUtil.getDateString(timeLongValue));
		}
		else {
			lastBackupTime = "暂无备份记录";
		}
		
		return lastBackupTime;
	}
	
	@Override
	public void onUploadError(UploadErrorCause cause) {
		
		statusIcon.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.GONE);
		
		String errMsg = cause.getErrorMessage();
		
		// Each known code shows the cause's own message when it has one, and a fixed fallback text
		// otherwise. Unknown codes log the message and show a generic error text.
		switch (cause.getErrorCode()) {
		case 2:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "请检查网络" : errMsg);
			break;
		case 3:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "请求返回错误" : errMsg);
			break;
		// Cancellation returns early, keeping the normal icon with no retry action, unlike every
		// other code.
		case 4:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "已被取消" : errMsg);
			statusIcon.setImageResource(R.drawable.backup_status_complete);
			statusIcon.setOnClickListener(null);
			return;
			
		case 5:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "找不到分区" : errMsg);
			break;
		case 6:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "分区空间不足" : errMsg);
			break;
		case 7:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "请检查硬盘是否插好" : errMsg);
			break;
		case 8:
			backupStatusText.setText(TextUtils.isEmpty(errMsg) ? "上传失败" : errMsg);
			break;
		default:
			XLLog.error(TAG, "setBackupStatusError, 备份出错，未知原因， errMsg is :" + errMsg);
			backupStatusText.setText("备份出错，未知原因");
			break;
		}	
		// Reached by every code except 4: the error icon is shown and tapping it triggers the
		// retry listener.
		statusIcon.setImageResource(R.drawable.backup_status_error);
		statusIcon.setOnClickListener(retryClickListener);
	}
}

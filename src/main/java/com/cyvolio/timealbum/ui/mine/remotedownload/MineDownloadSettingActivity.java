/*
 * Hosts the remote-download settings screen. On creation it adds the settings fragment under the
 * tag "settings", asks RemoteDownloadManger to check the bind status of the current device, and
 * loads settings for that device's pid. Choosing a partition pushes a ChoosePartitionFragment onto
 * the back stack. Its callback passes the new path to the settings fragment and resets the device
 * state. Back pops a pushed fragment first; on the base screen, the activity closes only when
 * saveSettings returns false.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.os.Bundle;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

public class MineDownloadSettingActivity extends TABaseActivity implements
		ChoosePartitionFragment.PartitionChosenListener {

	public static String TAG = MineDownloadSettingActivity.class
			.getSimpleName();
	public static final String USER_ID_EXTRA = "userId";
	private ChoosePartitionFragment partitionFragment;
	SetRemoteDownloadFragment downloadFragment;
	/**
	 * Read once in onCreate; reused for the pid, the hardware version and resetState.
	 */
	private XLDevice device = null;// 记录当前的用户设备

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_download_setting);
		String userId = getIntent().getStringExtra(USER_ID_EXTRA);
		device = XZBDeviceManager.getInstance().getCurrentDevice();
		// The current device must be non-null here. The flag is true only when the userId extra
		// equals the logged-in user's id, and a missing extra gives false.
		// A fragment restored with the saved state is kept, not added a second time.
		downloadFragment = (SetRemoteDownloadFragment) getSupportFragmentManager().findFragmentByTag("settings");
		if (downloadFragment == null) {
			downloadFragment = SetRemoteDownloadFragment
					.newInstance(
							device.getHardwareVersion(),
							LoginHelper.getInstance().getUserInfo().getUserId()
									.equals(userId));

			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, downloadFragment, "settings")
					.commit();
		}

		RemoteDownloadManger.getInstance().checkBindStatus(
				XZBDeviceManager.getInstance().getCurrentDevice(), "alertCheck");
		RemoteDownloadManger.getInstance().loadSettings(device.getPid());
	}

	public void showPartitionChooser(String partitionName, String partitionPath) {

		// The activity itself is passed as the listener, so the choice comes back through
		// onPartitionChosen.
		partitionFragment = ChoosePartitionFragment.newInstance(
				2, partitionName,
				partitionPath, this);

		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.container,
						partitionFragment).addToBackStack(null).commit();
	}

	@Override
	public void onPartitionChosen(String partitionName,
			String newPartitionPath) {

		XLLog.log(TAG, "newPartitionName=" + partitionName
				+ "  newPartitionPath=" + newPartitionPath);

		// 设置下载目录成功
		downloadFragment.setDefaultPath(newPartitionPath);

		if (device != null) {
			device.resetState();
		}

	}

	/**
	 * Routes through onBackPressed so leaving also goes through the save check.
	 */
	public void goBack() {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// A pushed partition chooser is popped first, returning to the settings fragment.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();

		} else {

			// A true result consumes the press and keeps the activity open; false lets the base
			// class close it.
			if (downloadFragment.saveSettings()) {

			} else {
				super.onBackPressed();
			}

		}

	}
}

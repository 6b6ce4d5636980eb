package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;

import java.util.List;

/**
 * Same work as DeleteFilesThread: clears quick-access dirs containing the given paths for the
 * current device's hardware version.
 */
class DeleteFilesAltThread extends Thread {
	final MineQueryDirActivity activity;
	final List paths;

	DeleteFilesAltThread(MineQueryDirActivity activity, List paths) {
		this.activity = activity;
		this.paths = paths;
	}

	@Override
	public void run() {
		String[] pathArr = (String[]) paths.toArray(new String[paths.size()]);
		// The current device's hardware version keys the quick-access entries; with no current
		// device the cleanup is skipped.
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		if (device != null) {
			AppPreferences.getInstance().removeQuickAccessDirsContaining(device.getHardwareVersion(), pathArr);
		}
		super.run();
	}


}

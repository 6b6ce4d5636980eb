/*
 * Receives status events from the backup service over AIDL and re-posts them on the default
 * EventBus, but only when the event's url field equals the current device's hardware version.
 * Subscribers get these events on the binder thread that delivered them, unless they ask for
 * another thread mode.
 */
package com.cyvolio.timealbum.service.auto_backup.app_endpoint;

import android.os.RemoteException;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupServiceListener;

import de.greenrobot.event.EventBus;

class BackupStatusListener extends AutoBackupServiceListener.AutoBackupServiceListenerStub {
	final AutoBackupClient client;

	BackupStatusListener(AutoBackupClient client) {
		this.client = client;
	}

	@Override
	public void onStatusChanged(BackupStatusEvent ev) throws RemoteException {
		//不同设备隐藏上传记录
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		// When there is no current device, every event is dropped without logging.
		if(dev!=null) {
			if (!TextUtils.equals(dev.getHardwareVersion(), ev.url)) {
				XLLog.d(AutoBackupClient.TAG, String.format("当前设备id和 BackupStatusEvent的devId不相等： dev.getDeviceid->%s, ev.mDevid->%s", dev.getHardwareVersion(), ev.url));
				return;
			} else {
				EventBus.getDefault().post(ev);
			}
		}
	}

}

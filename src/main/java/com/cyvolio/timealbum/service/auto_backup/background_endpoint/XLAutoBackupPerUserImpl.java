/*
 * Keeps one DeviceBackup per device id for a single user and fans lifecycle calls out to them.
 * Devices are created and started by onDevListChanged with deltaType 1 and stopped and removed
 * with deltaType 2; other values do nothing. start, stop, resume and list changes hold the devices
 * monitor, and stop also shuts down the executor shared by all XLAutoBackupPerDeviceImpl
 * instances. Single-device lookups read the map by id without that lock and log when the id is
 * unknown.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

import java.util.HashMap;
import java.util.Map;

public class XLAutoBackupPerUserImpl implements UserBackup {
	public static final String TAG = XLAutoBackupPerUserImpl.class
			.getSimpleName();
	private Context context;
	/**
	 * Keyed by device id; iteration and changes are done while holding this map's monitor.
	 */
	private Map<String, DeviceBackup> devices;
	private XLUserAIDL user;



	public XLAutoBackupPerUserImpl(Context context, XLUserAIDL user) {
		this.context = context;
		this.user = user;
		this.devices = new HashMap<>();
	}

	/**
	 * Right after construction the map is empty and this does nothing; each device is started when
	 * it is added to the list.
	 */
	@Override
	public void start() {
		synchronized (devices) {
			for (Map.Entry<String, DeviceBackup> stringDeviceBackupImplEntry : devices.entrySet()) {
				stringDeviceBackupImplEntry.getValue().start();
			}
		}
	}

	@Override
	public void stop() {
		XLLog.info(TAG, "UserBackup stop， 导致stop");
		synchronized (devices) {
			for (Map.Entry<String, DeviceBackup> stringDeviceBackupImplEntry : devices.entrySet()) {
				stringDeviceBackupImplEntry.getValue().stop();
			}
		}
		// Runs after every device has stopped, because the executor it shuts down is static and
		// shared.
		XLAutoBackupPerDeviceImpl.shutdownExecutors();
	}

	@Override
	public String getUserId() {
		return user.userId;
	}

	@Override
	public void resume() {
		if (devices != null) {
			synchronized (devices) {
				XLLog.info(TAG, "当前backup service里的设备数 , mMapDevs :" + devices.entrySet().size());
				for (Map.Entry<String, DeviceBackup> stringDeviceBackupImplEntry : devices.entrySet()) {
					stringDeviceBackupImplEntry.getValue().resume();
				}
			}
		}
	}

	@Override
	public void onDevChanged(XLDevAIDL dev) {
		DeviceBackup deviceBackup = devices.get(dev.devId);
		if (deviceBackup != null) {
			XLLog.info(TAG, "onDevChanged :" + dev);
			deviceBackup.onDevChanged(dev);
		} else {
			XLLog.e(TAG, "onDevIpChanged-》设备列表中没找到该设备");
		}
	}

	@Override
	public void onDevListChanged(int deltaType, XLDevAIDL dev) {
		synchronized (devices) {
			// A duplicate add is ignored, keeping the existing backup and its status.
			if (deltaType == 1) {
				String key = dev.devId;
				if (devices.get(key) != null) {
					XLLog.e(TAG, "onDevListChanged-》当前列表已经存在该设备");
				} else {
					XLLog.info(TAG, "onDevListChanged  ADD 新的设备  XLDevAIDL dev ->" + dev);
					// The constructor throws when the device cannot be converted; the exception
					// leaves this method before put, so the map is unchanged.
					DeviceBackup pair = new XLAutoBackupPerDeviceImpl(context, user, dev);
					devices.put(dev.devId, pair);
					pair.start();
				}
			} else if (deltaType == 2) {
				DeviceBackup pair = devices.get(dev.devId);
				if (pair != null) {
					XLLog.info(TAG, "onDevListChanged  DEL 设备  XLDevAIDL dev ->" + dev);
					XLLog.info(TAG, "onDevListChanged  DEL 设备， 导致stop");
					// Stopped before removal so its queued tasks are halted while it is still
					// reachable.
					pair.stop();
					devices.remove(dev.devId);
				}
			}
		}
	}


	@Override
	public boolean isBackingUp(String devId) {
		DeviceBackup backup = devices.get(devId);
		if (backup == null) {
			XLLog.e(TAG, "getBackupStatus-》设备列表中没找到该设备");
			return false;
		} else {
			return backup.isBackingUp();
		}
	}

	@Override
	public BackupStatusEvent getStatusEvent(String devId) {
		BackupStatusEvent evt = null;
		DeviceBackup backup = devices.get(devId);
		if (backup == null) {
			XLLog.e(TAG, "getCurBackupStatusEvent-》设备列表中没找到该设备");
		} else {
			evt = backup.getLastStatusEvent();
		}
		return evt;
	}

	@Override
	public void onConfigChanged(String devId, XLDevConfig newConfig) {
		// A config for an unknown id is logged and dropped; it is not kept for a device added
		// later.
		DeviceBackup deviceBackup = devices.get(devId);
		if (deviceBackup == null) {
			XLLog.e(TAG, "configChanged，这里dev竟然是null！(现在有可能，因为可能是远场dev)");
		} else {
			deviceBackup.onConfigChanged(newConfig);
		}
	}


}

/*
 * Keeps one process-wide client for the background backup service. connect() binds to
 * XLAutoBackupService, and the connection callback passes the binder to attachService, which wraps
 * it in the AIDL proxy, registers the status listener and then makes the two
 * BackupServiceNotification setup calls. While the proxy is set, the query methods forward calls
 * for the current device through it; they return null or false when the client is unbound, there
 * is no device, or a remote call fails. disconnect() and the disconnect callback both go through
 * releaseService, which unregisters the listener before the proxy is dropped.
 */
package com.cyvolio.timealbum.service.auto_backup.app_endpoint;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.BackupServiceNotification;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupService;
import com.cyvolio.timealbum.service.auto_backup.aidl.AutoBackupServiceListener;
import com.cyvolio.timealbum.service.auto_backup.background_endpoint.XLAutoBackupService;
import com.cyvolio.timealbum.ui.account.AccountStateListener;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.util.List;

public class AutoBackupClient {
	public static final String TAG = "AutoBackupClient";

	/**
	 * The three callbacks are created once, together with the instance, so disconnect() can unbind
	 * with the same connection object that bindService received.
	 */
	private ServiceConnection serviceConnection = new AutoBackupServiceConnection(this);
	private AutoBackupServiceListener.AutoBackupServiceListenerStub backupListener = new BackupStatusListener(this);
	private AccountStateListener loginListener = new LoginStateListenerImpl(this);

	public AutoBackupService getService() {
		return service;
	}

	/**
	 * Package-private so LoginStateListenerImpl can call the service directly; it is null until
	 * onServiceConnected runs and again after release.
	 */
	AutoBackupService service;

	public void connect() {
		Intent intent = new Intent(TimeAlbumApplication.getAppContext(), XLAutoBackupService.class);
		// Binding is asynchronous, so service stays null until the connection callback arrives;
		// BIND_AUTO_CREATE starts the service if it is not running.
		TimeAlbumApplication.getAppContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	public void disconnect() {
		// Releasing first lets the listener be unregistered while the binder is still usable.
		releaseService();
		try {
			TimeAlbumApplication.getAppContext().unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {
			XLLog.warn(TAG, "unbindService, " + e);
		}
	}

	private AutoBackupClient() {
		LoginHelper.getInstance().addLoginStateListener(loginListener);
	}

	final void attachService(IBinder service) {
		this.service = AutoBackupService.AutoBackupServiceStub.asInterface(service);

		try {
			this.service.registerListener(backupListener);
			BackupServiceNotification.getInstance().sendUserToBackupService();
			BackupServiceNotification.getInstance().initCurrentDeviceToBackupService();
		} catch (RemoteException e) {
			XLLog.warn(TAG, "failed -> mAIDLService.addListener(mBackupServiceListener)");
			e.printStackTrace();
		}
	}

	final void releaseService() {
		if (service != null) {
			try {
				service.unregisterListener(backupListener);
			} catch (RemoteException e) {
				XLLog.warn(TAG, "failed -> mAIDLService.removeListener(mBackupServiceListener)");
				e.printStackTrace();
			}
		}
		// Cleared even when unregistering failed, so every later call treats the client as
		// unbound.
		service = null;
	}

	/**
	 * 判断后台服务是否正常启动
	 *
	 * @return true:运行 false:未运行
	 */
	public boolean isBackupServiceRunning() {
		// Finds the service by its process name, not by the binding, so it can report true while
		// this client is not connected.
		boolean isRun = false;
		ActivityManager am = (ActivityManager) TimeAlbumApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> runningTaskInfos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : runningTaskInfos) {
			if (info.processName.equals("com.cyvolio.timealbum:AutoBackupService")) {
				isRun = true;
				break;
			}
		}
		return isRun;
	}
	public BackupStatusEvent getBackupStatus() {
	 	if (!(service == null)) {
			try {
				XLDevice dev= XZBDeviceManager.getInstance().getCurrentDevice();
				if (dev != null) {
					// Status is keyed by the device's hardware version, while isBackupEnabled
					// below keys by the device type name.
					return service.getBackupStatus(dev.getHardwareVersion());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public boolean isBackupEnabled() {
		if (!(service == null)) {
			try {
				XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
				if (dev != null) {
					return service.hasBackupTask(dev.getDeviceTypeName());
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * The holder class is initialised on the first getInstance() call, and JVM class
	 * initialisation makes that creation happen exactly once.
	 */
	private static class SingletonHolder {
		private static AutoBackupClient instance = new AutoBackupClient();
	}

	public static AutoBackupClient getInstance() {
		return SingletonHolder.instance;
	}

	public void notifyConfigChanged(String devId, XLDevConfig newConfig) {
		AutoBackupService autoBackupService = AutoBackupClient.getInstance().getService();
		// When the client is not bound, the config change is logged and dropped; it is not queued
		// for a later connection.
		if (autoBackupService == null) {
			XLLog.warn(TAG, "notifyBackupServiceConfigChanged,  autoBackupService == null!  ");
			return;
		}
		try {
			XLLog.info(TAG, "autoBackupService.configChanged , newConfig:" + newConfig);
			autoBackupService.setDeviceConfig(devId, newConfig);
		} catch (RemoteException e) {
			XLLog.warn(TAG, "notifyBackupServiceConfigChanged, " + e);
			e.printStackTrace();
		}
	}


}

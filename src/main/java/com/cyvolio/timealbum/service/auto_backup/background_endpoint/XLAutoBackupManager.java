/*
 * Process-wide singleton that routes user, device and configuration changes to at most one
 * per-user backup object. init must run first: it keeps the application context and subscribes to
 * connectivity, backup-configuration and battery broadcasts and to image and video MediaStore
 * changes, handing each to a subscriber or observer that holds this manager. onUserChanged stops
 * the previous user's backup and, for a non-empty user, records the session in UserInfoCenter and
 * creates and starts a new XLAutoBackupPerUserImpl. Device, device-list and config callbacks are
 * forwarded to that object and do nothing while none exists.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.MediaStore;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLDevAIDL;
import com.cyvolio.timealbum.service.auto_backup.aidl.XLUserAIDL;

import java.util.Timer;

import rx.android.content.ContentObservable;

/**
 * 自动备份总管。
 * 1. 负责设备和用户的初始化
 * 2. 设备和用户的动态切换
 */
public class XLAutoBackupManager {
	private Context context;
	public UserBackup userBackup = null;
	static String TAG = XLAutoBackupService.TAG;
	private Handler handler = null;
	boolean resumePending = false;
	private XLUserAIDL user;
	Timer timer = new Timer();
	private static class SingletonHolder {
		/**
		 * Created on the first getInstance call through the holder class; context stays null until
		 * init runs.
		 */
		private static XLAutoBackupManager INSTANCE = new XLAutoBackupManager();
	}

	private XLAutoBackupManager() {
	}

	/**
	 * Must run before switchUser, which passes this context to XLAutoBackupPerUserImpl. Each call
	 * adds another broadcast subscription and another pair of content observers.
	 */
	public void  init(Context context){
		this.context = context.getApplicationContext();
		registerBroadcastReceivers();
		registerMediaObservers();
	}
	/**
	 * Replaces userBackup without stopping the previous one, so callers stop it first, as
	 * onUserChanged does through logout. A null user is ignored.
	 */
	synchronized public   void switchUser(XLUserAIDL user) {
		if (user != null) {
			this.user = user;
			userBackup = new XLAutoBackupPerUserImpl(context, this.user);
			userBackup.start();
		}
	}

	/**
	 * userBackup stays assigned after stopping, so later resume calls still reach the stopped
	 * object.
	 */
	synchronized public   void logout() {
		stopUserBackup();
		this.user = null;
	}

	 synchronized final void stopUserBackup() {
		if (userBackup != null) {
			userBackup.stop();
		}
	}

	 synchronized final void resumeBackup() {
		if (userBackup == null) {
			XLLog.e(TAG, "resumeBackup， mUserBackup为空！");
		} else {
			userBackup.start();
			return;
		}
	}
	 public void onDevChanged(XLDevAIDL aidl) {
		if (userBackup != null){
			userBackup.onDevChanged(aidl);
		}
	}
	
	public void onDevListChanged(int deltaType, XLDevAIDL dev) {
		if (userBackup != null)
			userBackup.onDevListChanged(deltaType, dev);
	}
	/**
	 * this.user may be null before the first login; isSameUser receives it as is. The old backup
	 * is stopped before the new user is switched in, so two users never back up at once through
	 * this path.
	 */
	public void onUserChanged(XLUserAIDL user){
		if (!user.isSameUser(this.user)) {
			logout();
			if(user.isEmptyUser()){
				XLLog.e(TAG, "onUserChanged, user isEmptyUser ,应该是登出了");
			}else{
				UserInfoCenter.setCurrentUser(user.userId, user.sessionId);
				switchUser(user);
			}
		}
	}
	synchronized public void resume() {
		if (userBackup != null) {
			userBackup.resume();
		}else if(user!=null){
			resumeBackup();
		}
	}
	private void registerBroadcastReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("com.cyvolio.timealbum.backupconfigureupdate");
		filter.addAction("android.intent.action.BATTERY_CHANGED");
		// The subscriber receives this manager, so broadcast handling reaches the same singleton.
		ContentObservable.fromBroadcast(context, filter)
				.subscribe(new BroadcastSubscriber(this));
	}

	private void registerMediaObservers() {
		MediaStoreObserver mediaStoreObserver = new MediaStoreObserver(this,
				null);
		ContentResolver resolver = context.getContentResolver();
		// true also reports changes to descendant URIs; one observer instance serves both images
		// and video.
		resolver.registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
				mediaStoreObserver);
		resolver.registerContentObserver(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
				mediaStoreObserver);
	}

	public   void onConfigChanged(String dev, XLDevConfig config) {
		if (userBackup != null)
			userBackup.onConfigChanged(dev, config);
	}

	public static  XLAutoBackupManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * With no user backup, isBackingUp reports false and getStatusEvent returns null.
	 */
	public boolean isBackingUp(String devId) {
		return userBackup == null ? false : userBackup
				.isBackingUp(devId);
	}
	
	public BackupStatusEvent getStatusEvent(String devId){
		return userBackup==null?null:userBackup.getStatusEvent(devId);
	}
}

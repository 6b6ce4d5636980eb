/*
 * Connects the settings view to the device. It loads the config off the main thread, listens on
 * the event bus for the current device's backup status and for album choices, and decides which
 * status callback the view receives. Status handling reads a config snapshot set in
 * onNewConfigSaved and a cached status event, which that same method clears. The bus registration
 * made in the constructor is undone by onDestroy, which also drops the view so that later updates
 * are skipped.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.event.auto_backup.BackupStatusEvent;
import com.cyvolio.timealbum.service.auto_backup.app_endpoint.AutoBackupClient;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackupSettingMainPresenterImpl implements BackupSettingMainPresenter {

	static final String TAG = BackupSettingMainPresenterImpl.class.getSimpleName();
	
	BackupConfigView view;
	BackupStatusEvent backupEvent;
	Handler handler;
	
	/**
	 * shadowConfig is a copy taken after a save, and updateView reads only this copy, not the
	 * config being edited.
	 */
	XLDevConfig config, shadowConfig;
	
	public BackupSettingMainPresenterImpl(BackupConfigView view) {
		this.view = view;
		// Must be balanced by onDestroy, or the bus keeps delivering events to this presenter.
		EventBus.getDefault().register(this);
		
		// Bound to the main looper so that bus events arriving on other threads reach the view on
		// the UI thread.
		handler = new Handler(Looper.getMainLooper());
	}
	
	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		view = null;
	}
	
	public void onEvent(BackupStatusEvent ev)
	{
		// 只处理当前设备的备份状态事件
		synchronized (this) {
			
			XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
			// Events are matched by comparing the event's url with the current device's hardware
			// version. Everything is dropped while no device is selected.
			if (dev == null || !TextUtils.equals(ev.url, dev.getHardwareVersion())) {
				XLLog.d(TAG, "BackupSettingMainPresenterImpl ->  onEventMainThread(BackupStatusChangedEvent ev) ,不是当前设备，不关心");
				return;
			}
			XLLog.debug(TAG, "onEventMainThread(BackupStatusEvent ev) " + ev);
			// Cached for updateView, which only fetches a fresh status when this is null.
			backupEvent = ev;
			
			handler.post(new ReloadConfigRunnable(this));
		}
		
	}
	
	/**
	 * @param needReloadEvent 这个param用于指示是否需要重新获取备份状态
	 */
	final void updateView(boolean needReloadEvent) {
		// Skipped after onDestroy and before any snapshot exists. With needReloadEvent false and
		// no cached event, it also returns without asking the client.
		if (this.view == null || shadowConfig == null)
			return;
		
		boolean autoBackup = shadowConfig.getAutoBackupGlobalSwitch();
		
		// With backup off in the saved snapshot, no status is shown beyond the last-backup time.
		if (! autoBackup) {
			view.onStopLoading();
			return;
		}
		
		if (backupEvent == null) {
			if (!needReloadEvent)
				return;
			backupEvent = AutoBackupClient.getInstance().getBackupStatus();
		}
		
		if (backupEvent == null) {
			view.onStopLoading();
			return;
		}
		
		// The view gets a first pass here and then the switch below, so the switch decides the
		// final text. For example, status 0 first shows the last-backup time, and onStartLoading
		// then replaces it with the preparing text.
		if (backupEvent.status == 1) {
			view.onStopLoading();
		} else {
			view.onBackupStatus(backupEvent);
		}
		
		switch (backupEvent.status) {
		case -2:
			view.onUploadError(backupEvent.stopCause);
			break;
			
		case 0:
			view.onStartLoading();
			break;

		case 1:
			view.onStopLoading();
			break;

		case 2:
			view.onBackupStatus(backupEvent);
			break;
		}
	}
	
	/**
	 * Delivered on the main thread by the bus. It forwards a newly chosen album selection to the
	 * view.
	 */
	public void onEventMainThread(ChooseAlbumConfigure albumConfig) {
		view.onAlbumConfigChanged(albumConfig);
	}

	@Override
	public void fetchConfig() {
		XLDevice dev = XZBDeviceManager.getInstance().getCurrentDevice();
		// Only a device in local-only mode is asked. getConfig runs on the io scheduler, and both
		// result actions run on the main thread.
		if (dev != null && dev.isLocalOnlyMode()) {
			
			dev.getConfig(true, 0)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						new ObtainConfigAction(this, dev), 
						new ObtainConfigErrorAction(this));
		} else {
			// Without a usable device, the view is told the load failed, which disables its
			// controls.
			if (view != null) {
				view.showToast2("设备离线，未能发起请求");
				view.onConfigLoaded(null);
			}
		}
	}
	


	@Override
	public void onNewConfigSaved() {
		// Snapshots the saved config, so status updates follow what was actually saved and not
		// later unsaved edits.
		shadowConfig = config.copy();
		XLLog.d(TAG, "onNewConfigSaved, mShadowConfig = " + shadowConfig);
		// 为了让显示的状态符合当前配置的实际状况，需要清空事件状态，重新走一遍逻辑，
		backupEvent = null;
		handler.post(new RetryConfigRunnable(this));
	}
	
	
	
}

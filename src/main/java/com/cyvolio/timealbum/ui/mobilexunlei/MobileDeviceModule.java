/*
 * Device model behind the presenter, built on the shared device manager and the default EventBus.
 * It subscribes itself on construction, stores a handed-over user on login, and asks the manager
 * for device lists. When a matching device change event arrives, it passes the manager's real
 * device list back to the presenter. The current device is set on every selection, whether or not
 * the device turns out to be usable.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.event.DeviceChangeEvent;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.account.XZBUserInfo;

import de.greenrobot.event.EventBus;

public class MobileDeviceModule implements DeviceModel {
	
	private static final String TAG = "MobileDeviceModule";
	private MobileDevicePresenter presenter;
	
	
	public MobileDeviceModule(MobileDevicePresenter presenter) {
		this.presenter = presenter;
		// Guarded because EventBus throws when the same subscriber registers twice; the same guard
		// lets registerEventBus be called later without error.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	
	/**
	 * Stores the handed-over user, launch source 1 and state USER_STATE_OUTER_MIBLE (2). It then clears the device list before
	 * refreshing, so no earlier list stays visible.
	 */
	@Override
	public void login(Context context, String gdid, String userid, String nickname,
			String sessionid, int logintype, int vipflag, int isyearvip) {
		int loginMiracast = 1;
		TimeAlbumApplication.getInstance().setLaunchSource(loginMiracast);
		XZBUserInfo user = new XZBUserInfo();
		boolean saveInfo = true;
		user.setUserState(XZBUserInfo.USER_STATE_OUTER_MIBLE);
		user.setUserNewNo(gdid);
		user.setUserId(userid);
		user.setNickName(nickname);
		user.setBusinessType(logintype);
		user.setVasType(isyearvip);
		user.setVipFlag(vipflag);
		user.setExtraFlag(saveInfo);
		LoginHelper.getInstance().setUserInfo(user);
		
		XZBDeviceManager.getInstance().clearDeviceList();
		// Requests the list for the stored user, with the same type string that bindDevice uses
		// for its request by id.
		XZBDeviceManager.getInstance().requestDeviceListByUser("mobilexunlei");
	}
	
	@Override
	public boolean handleDeviceSelected(XLDevice device) {
		// The device becomes current before the check below, so a device that is refused still
		// stays set as current.
		XZBDeviceManager.getInstance().setCurrentDevice(device);
		XLLog.d(TAG, "deviceid = " + device.getHardwareVersion() + " onlinestatus = " + device.getSceneIndex() + "; " + device.getOperationFlags());
		return device.isRemoteAndFlagSet();
	}
	
	/**
	 * By the EventBus naming convention, onEventMainThread is delivered on the main thread, so the
	 * presenter and view are called on the UI thread.
	 */
	public void onEventMainThread(DeviceChangeEvent event) {
		XLLog.d(TAG, "onEventMainThread enter");
		// reload on event type 5, or on a successful type 3 event that carries no devices
		if (event.status == 5 || 
				((event.status == 3) 
						&& (event.getErrorCode() == 0) 
						&& ((event.devicelist == null) || (event.devicelist.size() == 0)))) {
			// A status 3 event with error 0 and two devices in its list does not trigger a reload.
			// The list passed on comes from the manager, not from the event.
			presenter.onDevicesLoaded(XZBDeviceManager.getInstance().getRealDevices());
		}
	}
	
	@Override
	public void bindDevice(String gdid) {
		String type = "mobilexunlei";
		XZBDeviceManager.getInstance().requestDeviceList(gdid, type);
	}
	
	@Override
	public void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void unregisterEventBus() {
		// Checked first, so a second call does nothing.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
}

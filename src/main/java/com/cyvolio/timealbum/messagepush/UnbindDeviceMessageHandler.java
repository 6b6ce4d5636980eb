/*
 * Handles "unbindDevice" pushes, which say an administrator removed the user's link to a device.
 * execute(String) parses the body into message. In the background it posts a notification naming
 * the device. In the foreground it shows a dialog, but only when the message's userId is the
 * logged-in user. A notification click launches the app when no activity is showing or the device
 * is no longer known. Otherwise it asks RequestOfDeviceManager to remove the device, then opens
 * XZBMainActivity if it was the current device, or launches the app.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.RequestOfDeviceManager;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.io.Serializable;

public class UnbindDeviceMessageHandler extends PushAction {
	
	static String TAG = UnbindDeviceMessageHandler.class.getSimpleName();

	public class UnbindDeviceMessage extends EmptyHolder implements
			Serializable {
		public String masterUserId;
		public String userId;
		public String deviceId;
	}
	private String messageType = "unbindDevice";
	
	/**
	 * The last parsed message. Both execute(Context) and showUnbindDialog read its deviceId, so
	 * one must have been parsed first.
	 */
	UnbindDeviceMessage message;
	
	@Override
	public String getTargetUrl() {
		return messageType;
	}

	@Override
	public void execute() {
		MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);		
	}
	
	/**
	 * 处理将设备和主账号解除绑定了的推送
	 */
	@Override
	public void execute(String msg) {
		XLLog.info(TAG, "enter handlerMessage msg=" + msg);
		UnbindDeviceMessage m = parseMessage(msg);
		if(m != null){
			message = m;
			XLLog.info(TAG, "deviceId=" + message.deviceId);
			// Gives null when the device manager does not know the id. The text then uses the
			// default name derived from deviceId.
			XLDevice deviceToRemove = XZBDeviceManager.getInstance()
					.findDeviceById(message.deviceId);
			// The background branch notifies without the userId check that the dialog path makes.
			if (TimeAlbumApplication.getInstance().isInBackground())
			{
				String strDefaultSerialNumber = DeviceNameFormatter.getDefaultName(message.deviceId);
				NotificationManager.notifyMessage("下载宝解除关联通知"
						, "下载宝解除关联通知"
						, "管理员解除了您和("+(deviceToRemove==null ? strDefaultSerialNumber : deviceToRemove.getSerialNumber())+")的关联"
						, this);
			}
			else
			{
				showUnbindDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
			}
		}
	}
	
	@Override
	public void execute(Context context) {
		XLLog.info(TAG, "enter onNotificationClick 我胡汉三回来了，哈哈");
		// Without a current activity, the app is launched and the device is not removed.
		if (TimeAlbumApplication.getInstance().getCurrentActivity() == null) {
			launchApp(TimeAlbumApplication.getAppContext());
			return;
		}
		XLDevice peekingDevice = XZBDeviceManager
				.getInstance().findDeviceById(message.deviceId);
		// A device the manager no longer has is not removed again. The app is simply launched.
		if (peekingDevice == null) {
			launchApp(TimeAlbumApplication.getAppContext());
			return;
		}

		XLDevice currentDevice = XZBDeviceManager
				.getInstance().getCurrentDevice();
		// This check is evaluated before the removal request, comparing the current device's
		// hardware version with the message's deviceId.
		boolean needGoToMainActivity = (currentDevice != null && currentDevice
				.getHardwareVersion().equals(message.deviceId));
		// 去除已解绑的设备
		RequestOfDeviceManager.getInstance().removeUnboundDevice(
				LoginHelper.getInstance().getUserInfo().getUserId(), message.deviceId);
		if (needGoToMainActivity) {
			XZBMainActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
		} else {
			launchApp(TimeAlbumApplication.getAppContext());
		}
	}

	/**
	 * Only JsonSyntaxException is caught, and it gives null, which execute(String) ignores.
	 */
	private UnbindDeviceMessage parseMessage(String msg) {
		UnbindDeviceMessage m = null;
		try {
			m = GsonProvider.getInstance().getGson().fromJson(msg, UnbindDeviceMessage.class);
		} catch (JsonSyntaxException e) {
			// 这里之所以捕获异常，是因为msg字念可能不对
			e.printStackTrace();
		}
		return m;
	}
	
	private void showUnbindDialog(Context context) {
		// 只提示当前登录的用户
		if(TextUtils.equals(LoginHelper.getInstance().getUserInfo().getUserId(), message.userId)){
			OneButtonDialog2 dialog = new OneButtonDialog2(context);
			XLDevice peekingDevice = XZBDeviceManager.getInstance().findDeviceById(
					message.deviceId);
			String strDefaultSerialNumber = DeviceNameFormatter.getDefaultName(message.deviceId);
			// Shows the device's serial number when known, or otherwise the default name built
			// from deviceId.
			dialog.setContentText("管理员解除了您和(" + (peekingDevice == null? strDefaultSerialNumber : peekingDevice.getSerialNumber()) +")的关联!");
			dialog.setButtonClickListener(new UnbindConfirmListener(this));
			dialog.show();
		} 
	}
}

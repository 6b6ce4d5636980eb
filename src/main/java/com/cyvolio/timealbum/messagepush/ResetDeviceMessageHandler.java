/*
 * Handles "resetDevice" pushes. It parses the body, then looks for a matching device by hardware
 * version among the device manager's real devices. When a matching device is found, an activity is
 * showing and the app's extra data does not mark the current device as reset, it requests a fresh
 * device list for the logged-in user. It then shows a two-button dialog wired to
 * ResetDismissListener and ResetScanListener. Clicking a notification does nothing here.
 */
package com.cyvolio.timealbum.messagepush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.Serializable;
import java.util.ArrayList;

public class ResetDeviceMessageHandler extends PushAction {
	private static final String TAG = ResetDeviceMessageHandler.class
			.getSimpleName();
	/**
	 * Gson fills the fields by name, and only deviceId is read by this handler.
	 */
	class ResetDeviceMessage extends EmptyHolder implements
			Serializable {

		String deviceId;
		int status;
		String userId;
	}

	private static String MESSAGE_TYPE = "resetDevice";

	@Override
	public void execute(String strContent) {
		ResetDeviceMessage resetDeviceMessage = parseMessage(strContent);
		operateMessage(resetDeviceMessage);
	}

	@Override
	public void execute(Context context) {
		return;
	}

	@Override
	public String getTargetUrl() {
		return MESSAGE_TYPE;
	}

	@Override
	public void execute() {
		MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
	}

	/**
	 * Any exception during parsing gives null, which operateMessage ignores.
	 */
	private ResetDeviceMessage parseMessage(String content) {
		XLLog.debug(TAG, "parseMessage = " + content);
		ResetDeviceMessage resetDeviceMessage = null;
		try {
			resetDeviceMessage = GsonProvider.getInstance().getGson().fromJson(content, ResetDeviceMessage.class);
		} catch (Exception e) {
			// 解析失败时返回null
		}
		return resetDeviceMessage;
	}

	private void operateMessage(ResetDeviceMessage resetDeviceMessage) {
		if (resetDeviceMessage == null) {
			return;
		}
		String deviceId = resetDeviceMessage.deviceId;
		// A null or empty device id stops the handling before the device list is read.
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}
		// The loop runs over a separate ArrayList built from the manager's real devices.
		ArrayList<XLDevice> devices = new ArrayList<XLDevice>(
				XZBDeviceManager.getInstance().getRealDevices());
		XLDevice findDevice = null;
		for (XLDevice device : devices) {
			// The message's deviceId is compared with each device's hardware version, and the
			// first match wins.
			if (device.getHardwareVersion().equals(deviceId)) {
				findDevice = device;
				break;
			}
		}
		if (findDevice == null) {
			XLLog.debug(TAG, "operateMessage 没有当前设备");
			return;
		}
		// With no current activity, neither the list refresh nor the dialog takes place.
		Activity currentActivity = TimeAlbumApplication.getInstance().getCurrentActivity();
		if (currentActivity != null) {
			if (TimeAlbumApplication.getInstance().getExtraData().isCurrentDeviceReset()) {
				XLLog.debug(TAG, "operateMessage 当前设备重置的，返回");
				return;
			}
			XLLog.debug(TAG, "operateMessage 重新获取下列表");
			// The list refresh is requested before the dialog opens, with the "resetpushmessage"
			// label.
			XZBDeviceManager.getInstance().requestDeviceList(
					LoginHelper.getInstance().getUserInfo().getUserId(), "resetpushmessage");
			DialogUtil.showTwoButtonDialog(
					currentActivity,
					currentActivity.getResources().getString(
							R.string.guide_title),
					currentActivity.getResources().getString(
							R.string.reset_success_dialog_content),
					currentActivity.getResources().getString(R.string.i_know),
					currentActivity.getResources().getString(
							R.string.reset_success_bind_btn),
					new ResetDismissListener(this), new ResetScanListener(this, currentActivity));
		}
	}
}

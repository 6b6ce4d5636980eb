/*
 * Handles a tap in the save-device list. It switches the current device to the tapped one and
 * records a statistics event when the switch succeeds. It then finishes SelectSaveDeviceActivity
 * with RESULT_OK and the device's hardware version under the deviceId extra.
 */
package com.cyvolio.timealbum.cloud.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.tools.stat_helper.StatHelperConst;

/**
 * 设备选择点击事件监听
 */
class DeviceItemClickListener implements AdapterView.OnItemClickListener {

	final SelectSaveDeviceActivity activity;
	
	DeviceItemClickListener(SelectSaveDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.devices directly, the same list the adapter draws from.
		XLDevice device = activity.devices.get(position);
		// The result is set whether or not the switch succeeds; only the stat event depends on it.
		if (XZBDeviceManager.getInstance().switchToDevice(device.getHardwareVersion()))
			StatHelperConst.device_list_page_click_4.onEvent();
		Intent intent = new Intent();
		intent.putExtra("deviceId", device.getHardwareVersion());
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}

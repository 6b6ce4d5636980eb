/*
 * Shows a short toast on the hard disk info screen when the USB info query fails.
 */
package com.cyvolio.timealbum.ui.mine;

import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

class FirmwareInfoCallback extends DeviceCallback{
	final MineHardDiskInfoActivity activity;
	
	FirmwareInfoCallback(MineHardDiskInfoActivity hardDiskInfoActivity){
		activity = hardDiskInfoActivity;
	}

	/**
	 * USB信息获取失败时提示用户
	 */
	@Override
	public boolean onUsbInfoResult(int result, String msg, int taskId,
			XLUSBInfoResponse rsp) {
		// A nonzero result and a null response both count as failure; the method returns true
		// after the toast and false when a usable response arrived.
		if (result != 0 || null == rsp) {
			Toast.makeText(activity, R.string.mine_fetch_firmware_info_fail,
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

}

/*
 * Device callback for DirOperationImpl.loadUsbInfo that passes the USB info to the presenter when
 * the response is current, succeeded and is non-null, and shows errStr otherwise.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

class UsbInfoCallback extends DeviceCallback {
	final DirOperationImpl owner;

	UsbInfoCallback(DirOperationImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean onUsbInfoResult(int resultCode, String errStr, int serialNo, XLUSBInfoResponse usbInfo) {
		// ignore responses to an outdated request
		if (owner.requestId != serialNo)
			return false;

		// Only code 0 counts as success here, unlike DirLoadCallback, which accepts any
		// non-negative code.
		if (resultCode == 0) {
			if (usbInfo != null) {
				owner.presenter.showUsbInfo(usbInfo);
			} else {
				owner.presenter.showMessage(errStr);
			}
		} else {
			owner.presenter.showMessage(errStr);
		}
		return true;
	}
}

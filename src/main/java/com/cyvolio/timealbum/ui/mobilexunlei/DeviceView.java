/*
 * Callbacks the presenter uses to show a message, a loading state and a device list.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.List;

public interface DeviceView {
	public void showMessage(String msg);
	public void showLoading();
	public void hideLoading();
	public void showDevices(List<XLDevice> devices);
}

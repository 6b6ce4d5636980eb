/*
 * Row click handler that reports the device at a fixed list position to the adapter's presenter.
 */
package com.cyvolio.timealbum.ui.mobilexunlei;

import android.view.View;

class DeviceItemClickListener implements View.OnClickListener {
	final MobileDeviceAdapter adapter;
	final int position;

	DeviceItemClickListener(MobileDeviceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The device is looked up at click time, so it comes from whatever list the adapter holds
		// then.
		adapter.presenter.onDeviceClicked(adapter.devices.get(position));
	}
}

/*
 * Orders XLDevice objects so that those whose isRemoteAndFlagSet returns true come before the
 * rest.
 */
package com.cyvolio.timealbum.cloud.page;

import com.cyvolio.timealbum.dev.XLDevice;

import java.util.Comparator;

/**
 * 设备排序比较器
 */
class DeviceComparator implements Comparator {

	final SelectSaveDeviceActivity activity;
	
	DeviceComparator(SelectSaveDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		// Raw Comparator: both arguments are cast to XLDevice, so any other type throws
		// ClassCastException.
		return compareOnlineState((XLDevice)lhs, (XLDevice)rhs);
	}
	
	/**
	 * 在线的设备排在离线的设备之前
	 * */
	public int compareOnlineState(XLDevice first, XLDevice second){
		// Each device maps to 0 or 1, so the difference is -1, 0 or 1. A flagged device against an
		// unflagged one gives 0 - 1 = -1 and sorts first, and two devices in the same state
		// compare equal.
		int firstValue = first.isRemoteAndFlagSet() ? 0 : 1;
		int secondValue = second.isRemoteAndFlagSet() ? 0 : 1;
		int result = firstValue - secondValue;
		return result;
	}

}

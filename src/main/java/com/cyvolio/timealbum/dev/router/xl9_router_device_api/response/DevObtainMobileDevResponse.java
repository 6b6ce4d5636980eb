/*
 * Gson-mapped list of synced phones, which callers get as an array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLMobileDevice;

import java.util.ArrayList;

/**
 * 获取同步手机列表
 */
public class DevObtainMobileDevResponse extends _BaseResponse {
	@Expose
	@SerializedName("rtn")
	public int rtn = -1;
	@Expose
	@SerializedName("total")
	public int total;
	@Expose
	@SerializedName("devicelist")
	ArrayList<XLMobileDevice> devicelist = new ArrayList<XLMobileDevice>();

	/**
	 * Copies the list into a new array of the same size, so an empty list gives a zero-length
	 * array and changes to the array do not touch the list.
	 */
	public XLMobileDevice[] getDeviceArray() {
		return devicelist.toArray(new XLMobileDevice[devicelist.size()]);
	}

}

/*
 * Gson-mapped reply listing backup devices: a return code and the device entries read from the
 * devlist key, starting as an empty list.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLBackupDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取上传设备列表
 */
public class DevGetBackupDevsResponse extends _BaseResponse {
	
	/**
	 * Stays -1 when the reply has no rtn.
	 */
	@Expose
	public int rtn = -1;
	
	@Expose
	@SerializedName("devlist")
	public List<XLBackupDevice> backupDevices = new ArrayList<XLBackupDevice>();

}

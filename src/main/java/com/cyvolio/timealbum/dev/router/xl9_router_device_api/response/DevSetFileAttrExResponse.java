/*
 * Gson-mapped reply to an extended file attribute update: return code, message and per-file
 * results from resultlist.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

import java.util.ArrayList;

/**
 * 设置文件属性扩展
 */
public class DevSetFileAttrExResponse extends _BaseResponse {

	@Expose
	public int rtn = -1;

	/**
	 * Null unless the reply carries msg, while rtn stays -1 if it is absent.
	 */
	@Expose
	public String msg;
	
	@Expose
	@SerializedName("resultlist")
	public ArrayList<XLFileRtnResult> setFileAttrExResultList = new ArrayList<XLFileRtnResult>();
}

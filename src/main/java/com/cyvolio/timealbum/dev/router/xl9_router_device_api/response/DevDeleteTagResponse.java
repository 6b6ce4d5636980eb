/*
 * Gson-mapped reply to a tag delete, with a return code and per-tag results.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagDelRtn;

import java.util.ArrayList;

/**
 * 删除tag标签接口返回
 */
public class DevDeleteTagResponse extends _BaseResponse {

	@Expose
	public int rtn;

	/**
	 * The JSON key is tagidlist, not the field name, and the list starts empty.
	 */
	@Expose
	@SerializedName("tagidlist")
	public ArrayList<XLTagDelRtn> delTagResultList = new ArrayList<XLTagDelRtn>();
	
	
}

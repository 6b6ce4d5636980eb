/*
 * Gson-mapped reply to a file delete: an overall return code and per-file results read from
 * resultlist.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;

import java.util.ArrayList;

/**
 * 删除文件接口返回
 */
public class DevDeleteFileResponse extends _BaseResponse {

	/**
	 * Has no initializer, so a missing rtn stays 0.
	 */
	@Expose
	public int rtn;

	/**
	 * 删除文件结果列表
	 */
	@Expose
	@SerializedName("resultlist")
	public ArrayList<XLRtnResult> delFileResultList = new ArrayList<XLRtnResult>();
}

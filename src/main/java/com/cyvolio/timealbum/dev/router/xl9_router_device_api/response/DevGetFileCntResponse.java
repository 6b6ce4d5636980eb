/*
 * Gson-mapped reply to a file-count query: a return code, per-item counts from resultlist, and a
 * message.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;

import java.util.ArrayList;

/**
 * 获取文档数量返回
 */
public class DevGetFileCntResponse extends _BaseResponse {

	/**
	 * Stays -1 when the reply has no rtn.
	 */
	@Expose
	public int rtn = -1;

	/**
	 * 获取文件数量结果列表
	 */
	@Expose
	@SerializedName("resultlist")
	public ArrayList<XLFileCntRtnResult> getFileCntRtnResultList = new ArrayList<XLFileCntRtnResult>();
	
	/**
	 * Null unless the reply carries msg.
	 */
	@Expose
	public String msg;
	
}

/*
 * Gson-mapped reply to an extended file delete: an overall return code and the per-file results
 * read from resultlist.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

import java.util.ArrayList;

/**
 * 扩展后的删除文件接口返回
 */
public class DevDeleteFileExResponse extends _BaseResponse {

	/**
	 * Stays -1 when the reply has no rtn.
	 */
	@Expose
	public int rtn = -1;

	/**
	 * 删除文件结果列表
	 */
	@Expose
	@SerializedName("resultlist")
	public ArrayList<XLFileRtnResult> delFileResultList = new ArrayList<XLFileRtnResult>();
	
}

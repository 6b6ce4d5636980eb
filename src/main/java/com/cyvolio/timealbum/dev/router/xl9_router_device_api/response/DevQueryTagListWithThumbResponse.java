/*
 * Gson-mapped reply to a query of all tags with thumbnails: a return code and the tag entries.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagWithThumbNew;

import java.util.ArrayList;

/**
 * 查询所有带缩略图tag标签接口返回
 */
public class DevQueryTagListWithThumbResponse extends _BaseResponse {

	/**
	 * Stays -1 when rtn is absent.
	 */
	@Expose
	public int rtn = -1;

	@Expose
	public ArrayList<XLTagWithThumbNew> taglist = new ArrayList<XLTagWithThumbNew>();
	
}

/*
 * Gson-mapped reply listing dates, with a return code and a tag id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取日期列表接口返回
 */
public class DevObtainDateListResponse extends _BaseResponse {
	/**
	 * Stays -1, and datelist stays empty, when the reply leaves them out.
	 */
	@Expose
	public int rtn = -1;
	@Expose
	public List<XLDate> datelist = new ArrayList<XLDate>();
	@Expose
	public int tagid;
}

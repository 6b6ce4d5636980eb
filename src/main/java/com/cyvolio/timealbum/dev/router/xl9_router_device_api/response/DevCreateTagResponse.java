/*
 * Gson-mapped reply to a tag creation, holding the new tag id and a return code.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;

/**
 * 创建TAG标签接口返回
 */
public class DevCreateTagResponse extends _BaseResponse {
	@Expose
	public int tagid;
	@Expose
	public int rtn;
}

/*
 * Gson-mapped reply to a thumbnail file list: return code, total, a state value and Album entries.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取缩略图文件列表接口返回
 */
public class DevObtainFileListResponse extends _BaseResponse {
	/**
	 * Stays -1 until the reply sets it.
	 */
	@Expose
	public int rtn = -1;
	@Expose
	public int total;
	@Expose
	public int state;
	@Expose
	public List<Album> albumlist = new ArrayList<Album>();
}

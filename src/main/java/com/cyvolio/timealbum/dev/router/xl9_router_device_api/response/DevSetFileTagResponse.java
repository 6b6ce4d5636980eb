/*
 * Gson-mapped reply to tagging files, with a helper that copies each result's code into an int
 * array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLRtnResult;

import java.util.ArrayList;

/**
 * 给文件添加tag标签接口返回
 */
public class DevSetFileTagResponse extends _BaseResponse {

	@Expose
	public int rtn = -1;

	@Expose
	@SerializedName("resultlist")
	public ArrayList<XLRtnResult> setFileTagResultList = new ArrayList<XLRtnResult>();

	/**
	 * Keeps list order, so rtns[m] comes from entry m, and an empty list gives an empty array.
	 */
	public int[] getIntRtnArray() {
		int[] rtns = new int[setFileTagResultList.size()];
		for(int m = 0;m < setFileTagResultList.size(); ++m){
			rtns[m] = setFileTagResultList.get(m).result;
		}
		return rtns;
	}
}

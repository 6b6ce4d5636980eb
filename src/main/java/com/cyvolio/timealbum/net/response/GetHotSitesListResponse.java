package com.cyvolio.timealbum.net.response;

import com.cyvolio.timealbum.base.BaseResponse;

import java.util.List;

public class GetHotSitesListResponse extends BaseResponse {
	public int rtn;
	public List<HotSiteModel> list;

	/**
	 * Non-static inner class, so each instance needs an enclosing response.
	 */
	public class HotSiteModel extends BaseResponse {
		public int order;
		public String title;
		public String url;
		public int count;
	}
}

/*
 * Holds an rtn number and a list of hot site entries, each with order, title, url and count.
 */
package com.cyvolio.timealbum.net.response;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetHotSitesListResponse extends EmptyHolder {
	public int rtn;
	public List<HotSiteModel> list;

	public class HotSiteModel extends EmptyHolder {
		public int order;
		public String title;
		public String url;
		public int count;
	}
}

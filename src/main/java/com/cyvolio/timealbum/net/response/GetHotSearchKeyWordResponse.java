/*
 * Holds a list of hot search keyword entries, each with picture, title, url_md5, site, info and
 * count as public fields.
 */
package com.cyvolio.timealbum.net.response;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetHotSearchKeyWordResponse extends EmptyHolder {
	public List<HotSearchKeyModel> allreci;

	public class HotSearchKeyModel extends EmptyHolder {

		public String pic;
		public String title;
		public String url_md5;
		public String site;
		public String info;
		public int count;
	}
}

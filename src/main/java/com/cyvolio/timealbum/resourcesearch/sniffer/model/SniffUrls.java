/*
 * Constant base addresses for the search and sniff requests. Several end in an open query, so
 * builders add parameters with &, and the search-page prefix ends at word= so the encoded keyword
 * goes right after it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

class SniffUrls {
	public final static String SUGGEST_ALL_URL = "http://m.resource-finder.example/cgi-bin/finder?type=all_suggest&pm=android";
	public final static String SNIFFER_INFO_URL = "http://m.resource-finder.example/cgi-bin/finder?type=snifferInfo&pm=android";
	public final static String BAIDU_RECI_URL = "http://m.resource-finder.example/cgi-bin/baidureci?tab=searchmk"; // 百度热词
	public final static String BAIDU_SEARCH_URL = "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word="; /*前缀+传进去的关键字+"&ts="+时间戳*/
	public final static String SEARCH_JS_URL = "http://search.resource-finder.example/conf/search.js";
	public final static String VIDEO_SUGGEST_URL = "http://search.resource-finder.example/cgi-bin/finder?type=video_suggest&pm=android";

	/**
	 * buildRandomSearchUrl appends &time= and the current milliseconds to this base.
	 */
	public final static String RANDOM_SEARCH_URL = "http://search.resource-finder.example/cgi-bin/baidureci?tab=searchrandom";
	
	public final static String BAIDU_SEARCH_TEMPLATE_URL="http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=#!$WORD$!# 极速下载";
}

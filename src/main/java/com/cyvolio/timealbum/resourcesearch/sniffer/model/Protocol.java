/*
 * Request URL constants for the search module: suggestion, sniffer-info, keyword-suggest,
 * hot-keyword and config endpoints, plus Baidu mobile search bases. Callers add further query
 * parameters with "&name=value"; SearchUrl does this for several of them.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

class Protocol {
	/* 请求联想词的协议 */
	public final static String PROTOCOL_URL_SEARCH_ASSOCIATIVE = "http://m.helper-service.example/cgi-bin/finder?type=all_suggest&pm=android";
	
	public final static String PROTOCOL_URL_SEARCH_SNIFFERINFO = "http://m.helper-service.example/cgi-bin/finder?type=snifferInfo&pm=android";
	/* 关键字建议的协议 */
	public final static String PROTOCOL_URL_KEYWORD_SUGGEST = "http://search.helper-service.example/cgi-bin/finder?type=video_suggest&pm=android";
	/* 请求热词的协议 */
	public final static String PROTOCOL_URL_SEARCH_HOTKEYWORD = "http://m.helper-service.example/cgi-bin/baidureci?tab=searchmk";
	/**
	 * Ends at "word=", so getInternetSearchResultUrlForKeyword appends the encoded keyword
	 * directly after it.
	 */
	public final static String PROTOCOL_URL_BAIDU_SEARCH = "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=";
	/**
	 * Unlike the base above, this template carries the #!$WORD$!# marker after "word=" instead of
	 * ending there, followed by a fixed suffix.
	 */
	public final static String PROTOCOL_URL_DEFAULT_SEARCHTEMPLATE = "http://m.baidu.com/s?&t_kt=0&sa=ihr_1&ss=001&word=#!$WORD$!#"+" 迅雷下载";
	
	public final static String PROTOCOL_URL_REQUEST_CONFIG = "http://search.helper-service.example/conf/search.js";

	public final static String PROTOCOL_URL_BAIDU_HOTKEYWORD = "http://search.helper-service.example/cgi-bin/baidureci?tab=searchrandom";
}

/*
 * Holds a sniff configuration response: an enable flag, a resource count, a list of keyword
 * suffixes and a Rule with three string settings, where Rule is an inner class tied to an
 * enclosing response.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import com.cyvolio.timealbum.a.EmptyHolder;

import java.util.List;

public class GetKeyWordSuffixResponse extends EmptyHolder {
	public boolean sniff_enable;
	public int resource_count;
	public List<String> keyword_suffix;
	/**
	 * keyword_template 百度关键字正则	<br> sniffer_baidu_js 抓屏脚本<br> sniffer_baidu_search 百度搜索链接
	 */
	public Rule rules;

	public class Rule extends EmptyHolder {

		public String sniffer_keyword_template;

		public String sniffer_baidu_js;

		public String sniffer_baidu_search;

	}

}

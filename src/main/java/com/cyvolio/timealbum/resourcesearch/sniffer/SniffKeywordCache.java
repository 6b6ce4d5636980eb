/*
 * Single shared store for keyword suffixes and their total, filled by a suffix-config request
 * whose callback writes into the package-visible fields.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 缓存关键字后缀的类
 * 
 * */
public class SniffKeywordCache {
	
	private static SniffKeywordCache instance = new SniffKeywordCache();
	
	List<String> keywords = new ArrayList<String>();
	int total = 0;
	
	public static SniffKeywordCache getInstance(){
		return instance;
	}
	
	public void requestKeywords() {
		KeywordCacheCallback callback = new KeywordCacheCallback(this);
		new KeyWordkSuffixConfigTask(callback).send();
	}
	
	/**
	 * Returns the live list, not a copy, so a later success clears and refills it.
	 */
	public List<String> getKeywords() {
		return keywords;
	}
	
	public int getTotal() {
		return total;
	}

}

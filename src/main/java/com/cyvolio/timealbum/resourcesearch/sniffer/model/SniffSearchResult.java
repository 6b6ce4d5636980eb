/*
 * Result of an associative-words query: the response's code, key and message, plus words for
 * suggested keywords and thirds for recommended sites. Either list stays null when the parser
 * could not read it, so callers must check before use.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import java.util.ArrayList;

/*
 * 关联词搜索返回结果
 */
public class SniffSearchResult {
	private ArrayList<KeywordItem> thirds;
    private ArrayList<KeywordItem> words;
    private int code;
    private String key;
    private String message;
    
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	 
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String msg) {
		this.message = msg;
	}
    
	public ArrayList<KeywordItem> getWords() {
		return words;
	}
 
	public void setWords(ArrayList<KeywordItem> words) {
		this.words = words;
	}
 
	public ArrayList<KeywordItem> getThirds() {
		return thirds;
	}

	public void setThirds(ArrayList<KeywordItem> third) {
		this.thirds = third;
	}

}

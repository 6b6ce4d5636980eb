/*
 * Holds the hot-keyword list parsed by HotKeywordsParser; it stays null when the reply had no
 * usable "words" array.
 */
package com.cyvolio.timealbum.sniffernew.model;

import java.util.ArrayList;

/**
 * 搜索热词应答API数据实体
 *
 */
public class HotKeywordsResponse {
	/**
	 * 热词
	 */
	private ArrayList<SearchItem> mWords;

	public ArrayList<SearchItem> getWords() {
		return mWords;
	}

	public void setWords(ArrayList<SearchItem> words) {
		this.mWords = words;
	}
}

/*
 * Holds the hot-word items produced by HotKeywordsParser; items stays null until set.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import java.util.ArrayList;

/*
 * 热词返回结果
 */
public class HotWordsResult {
	private ArrayList<KeywordItem> items;

	public ArrayList<KeywordItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<KeywordItem> items) {
		this.items = items;
	}

}

/*
 * Holds the list of SearchItem entries from a hot-keyword response; the setter stores the given
 * list reference without copying.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import java.util.ArrayList;

public class HotKeywordsResponse {
	private ArrayList<SearchItem> mWords;

	public ArrayList<SearchItem> getWords() {
		return mWords;
	}

	public void setWords(ArrayList<SearchItem> mWords) {
		this.mWords = mWords;
	}
	
	
}

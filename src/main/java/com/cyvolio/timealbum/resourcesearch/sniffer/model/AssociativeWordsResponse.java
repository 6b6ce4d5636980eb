/*
 * Plain holder for a suggestion response: a return code, a message, the keyword that was queried,
 * and two lists of SearchItem (words and third words). The setters store the list reference they
 * are given without copying it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import java.util.ArrayList;

public class AssociativeWordsResponse {
	private int mRet;
	private String mMsg;
	private String mKeyword;
	private ArrayList<SearchItem> mWords;
	/**
	 * Kept as a separate list from mWords so the two kinds of suggestion can be read apart.
	 */
	private ArrayList<SearchItem> mThirdWords;
	
	public int getRet() {
		return mRet;
	}
	public void setRet(int ret) {
		this.mRet = ret;
	}
	public String getMsg() {
		return mMsg;
	}
	public void setMsg(String msg) {
		this.mMsg = msg;
	}
	public String getKeyword() {
		return mKeyword;
	}
	public void setKeyword(String keyword) {
		this.mKeyword = keyword;
	}
	public ArrayList<SearchItem> getWords() {
		return mWords;
	}
	public void setWords(ArrayList<SearchItem> words) {
		this.mWords = words;
	}
	public ArrayList<SearchItem> getThirdWords() {
		return mThirdWords;
	}
	public void setThirdWords(ArrayList<SearchItem> mThirdWords) {
		this.mThirdWords = mThirdWords;
	}
	
}

/*
 * Holds one associative-word reply as filled by AssociativeWordsParser: the server's result code,
 * message and echoed keyword, plus two lists of SearchItem. Either list stays null when the reply
 * lacked its array.
 */
package com.cyvolio.timealbum.sniffernew.model;

import java.util.ArrayList;

/**
 * 搜索联想词应答API数据实体
 *
 */
public class AssociativeWordsResponse {
	/**
	 * 返回码
	 */
	private int mRet; 
	
	/**
	 * 结果描述
	 */
	private String mMsg;
	
	/**
	 * 搜索关键字
	 */
	private String mKeyword;
	
	/**
	 * 热词
	 */
	private ArrayList<SearchItem> mWords;
	
	/**
	 * 第三方网站热词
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

	public void setThirdWords(ArrayList<SearchItem> thirdWords) {
		this.mThirdWords = thirdWords;
	}

	
}

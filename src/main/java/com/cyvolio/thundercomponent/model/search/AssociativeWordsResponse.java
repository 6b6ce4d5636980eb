/*
 * Plain holder for one associative-words reply: the ret code, message, keyword and two SearchItem
 * lists filled by the parser. Setters keep the given list references without copying. Any field
 * the parser did not reach stays null, or 0 for ret.
 */
package com.cyvolio.thundercomponent.model.search;

import java.util.ArrayList;

public class AssociativeWordsResponse {
    private int mRet;
    private String mMsg;
    private String mKeyword;
    private ArrayList<SearchItem> mWords;
    private ArrayList<SearchItem> mThirdWords;
    public String getKeyword() {
        return mKeyword;
    }
    public String getMsg() {
        return mMsg;
    }
    public int getRet() {
        return mRet;
    }
    public ArrayList<SearchItem> getThirdWords() {
        return mThirdWords;
    }
    public ArrayList<SearchItem> getWords() {
        return mWords;
    }
    public void setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }
    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }
    public void setRet(int mRet) {
        this.mRet = mRet;
    }
    public void setThirdWords(ArrayList<SearchItem> mThirdWords) {
        this.mThirdWords = mThirdWords;
    }
    public void setWords(ArrayList<SearchItem> mWords) {
        this.mWords = mWords;
    }
}

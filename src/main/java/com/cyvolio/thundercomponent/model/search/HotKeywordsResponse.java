/*
 * Holds the hot-keyword list set by the parser; it stays null until setWords is called.
 */
package com.cyvolio.thundercomponent.model.search;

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

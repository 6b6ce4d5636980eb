/*
 * Keeps search-history keywords by passing each operation to a DataBaseHelper that is created on
 * the first setContext call with a non-null context. Every operation before that call meets a null
 * helper.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.content.Context;

import java.util.ArrayList;

class ThunderSearchHistory {
    /**
     * Passed as the limit to the history query in getSearchWords.
     */
    public static final int MAX_HISTORY_SIZE = 4;
    private static ThunderSearchHistory ourInstance = new ThunderSearchHistory();
    DataBaseHelper dataBaseHelper;
    Context mContext;

    public static ThunderSearchHistory getInstance() {
        return ourInstance;
    }

    private ThunderSearchHistory() {
    }

    public boolean addSearchWord(String word) {
        return dataBaseHelper.insertKeyWord(word);
    }

    public boolean clearSearchWords() {
        return dataBaseHelper.deleteAllKeyWord();
    }

    public ArrayList<String> getSearchWords() {
        return dataBaseHelper.queryAllSearchHistory(MAX_HISTORY_SIZE);
    }

    public boolean deleteSearchWords(ArrayList<String> searchWords) {
        return dataBaseHelper.deleteSearchWords(searchWords);
    }

    /**
     * A null context is ignored; later calls replace mContext but keep the first helper.
     */
    public void setContext(Context context) {
        if(context != null) {
            mContext = context;
            if(dataBaseHelper == null) {
                dataBaseHelper = new DataBaseHelper(context);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }
}

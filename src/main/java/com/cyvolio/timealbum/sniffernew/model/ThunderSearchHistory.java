/*
 * Keeps a single shared search-keyword history that is stored through a DataBaseHelper. setContext
 * must be called with a non-null context before the other calls, because it creates the helper,
 * and until then dataBaseHelper is null. Each add, clear, read and delete call is passed straight
 * to that helper. Reads hand MAX_HISTORY_SIZE (4) to the helper's query.
 */
package com.cyvolio.timealbum.sniffernew.model;

import android.content.Context;

import java.util.ArrayList;

class ThunderSearchHistory {
    Context mContext;
    DataBaseHelper dataBaseHelper;
    public final static int MAX_HISTORY_SIZE = 4;

    private static ThunderSearchHistory ourInstance = new ThunderSearchHistory();

    public static ThunderSearchHistory getInstance() {
        return ourInstance;
    }

    private ThunderSearchHistory() {
    }

    public boolean addSearchWord(String keyWord) {
        return dataBaseHelper.insertKeyWord(keyWord);
    }


    public boolean clearSearchWords() {
        return dataBaseHelper.deleteAllKeyWord();
    }

    public ArrayList<String> getSearchWords() {
        return dataBaseHelper.queryAllSearchHistory(MAX_HISTORY_SIZE);
    }

    public boolean deleteSearchWords(ArrayList<String> keyWords) {
        return dataBaseHelper.deleteSearchWords(keyWords);
    }

    /**
     * A null context is ignored. Later contexts replace mContext but keep the helper built from
     * the first one.
     */
    public void setContext(Context context) {
        if (context != null) {
            mContext = context;
            if (dataBaseHelper == null) {
                dataBaseHelper = new DataBaseHelper(context);
            }
        }
    }

    public Context getContext() {
        return mContext;
    }
}

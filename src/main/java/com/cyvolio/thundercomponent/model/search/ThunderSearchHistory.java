/*
 * Keeps a search history shared across the process and passes every add, clear, delete and read to
 * a DataBaseHelper. setContext must run with a non-null context before any of those calls, because
 * it is what creates the helper. A later setContext replaces the stored context but keeps the
 * first helper.
 */
package com.cyvolio.thundercomponent.model.search;

import android.content.Context;

import java.util.ArrayList;

class ThunderSearchHistory {
    DataBaseHelper dataBaseHelper;
    Context mContext;
    private static ThunderSearchHistory ourInstance = new ThunderSearchHistory();
    /**
     * Passed as the limit argument each time getSearchWords queries the helper.
     */
    public static final int MAX_HISTORY_SIZE =4;

    public static ThunderSearchHistory getInstance() {
        return ourInstance;
    }

    private ThunderSearchHistory() {
    }

    public boolean addSearchWord(String keyword){
        return dataBaseHelper.insertKeyWord(keyword);
    }

    public boolean clearSearchWords(){
      return   dataBaseHelper.deleteAllKeyWord();
    }

    public boolean deleteSearchWords(ArrayList<String> keyWords){
        return dataBaseHelper.deleteSearchWords(keyWords);
    }

    public Context getContext() {
        return mContext;
    }

    public ArrayList<String> getSearchWords(){
        return dataBaseHelper.queryAllSearchHistory(MAX_HISTORY_SIZE);
    }

    public void setContext(Context mContext){
        if(mContext!=null){
            this.mContext = mContext;
            if(dataBaseHelper==null){
                dataBaseHelper = new DataBaseHelper(mContext);
            }
        }
    }
}

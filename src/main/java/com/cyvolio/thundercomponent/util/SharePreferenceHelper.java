/*
 * Wraps one private SharedPreferences file, named by SP_NAME, that holds four settings: terms
 * agreement, hot keywords, a search URL template and automatic sniffing. instance builds a single
 * shared helper on its first call, using double-checked locking on the volatile field. Every
 * getter reopens the preferences through getSp, and every setter writes through a fresh editor.
 */
package com.cyvolio.thundercomponent.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper {

    private static volatile SharePreferenceHelper sInstance = null;
    private static final String SP_NAME = "SharePreference";
    private Context mContext;
    private static final String KEY_ARGEE_TERMS = "KEY_ARGEE_TERMS";
    private static final String KEY_HOT_KEYWORDS = "KEY_HOT_KEYWORDS";
    private static final String SEARCH_URL_TEMPLATE = "SEARCH_URL_TEMPLATE";
    private static final String SNIFF_AUTO = "SNIFF_AUTO";

    private SharePreferenceHelper(Context context){
        mContext = context;
    }


    /**
     * Only the context passed on the first call is kept; the contexts of later calls are ignored.
     */
    public static SharePreferenceHelper instance(Context context) {
        if (sInstance == null) {
            synchronized (SharePreferenceHelper.class){
                if(sInstance == null){
                    sInstance = new SharePreferenceHelper(context);
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences.Editor  getEditor(){
        return getSp().edit();
    }

    private SharedPreferences getSp(){
        return mContext.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }

    public boolean isAgreeTerms(){
        return getSp().getBoolean(KEY_ARGEE_TERMS,false);
    }

    /**
     * apply writes in the background, while the other setters also call commit, which writes
     * synchronously.
     */
    public void setArgeeTerms(boolean argee){
        getEditor().putBoolean(KEY_ARGEE_TERMS,argee).apply();
    }

    /**
     * Returns null until keywords have been saved.
     */
    public String getHotKeywords(){
        return getSp().getString(KEY_HOT_KEYWORDS,null);
    }

    public void saveHotKeywords(String keywords){
        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_HOT_KEYWORDS,keywords).apply();
        editor.commit();
    }

    public String getSearchTemplate(){

        return getSp().getString(SEARCH_URL_TEMPLATE, null);
    }

    /**
     * A null, empty or whitespace-only template is skipped, so the template saved earlier stays in
     * place.
     */
    public void saveSearchTemplate(String template){
        if(template !=null && !"".equals(template.trim())) {
            SharedPreferences.Editor editor = getEditor();
            editor.putString(SEARCH_URL_TEMPLATE, template);
            editor.commit();
        }
    }


    /**
     * Defaults to true, so automatic sniffing counts as enabled until saveAutoSniff stores false.
     */
    public boolean getAutoSniffBoolean() {
        return getSp().getBoolean(SNIFF_AUTO, true);
    }

    public void saveAutoSniff(boolean enable) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SNIFF_AUTO, enable);
        editor.commit();
    }

}

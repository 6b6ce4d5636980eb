/*
 * Keeps a few app settings in one private SharedPreferences file: a search URL template, an
 * auto-sniff flag, whether the terms were accepted and a hot keywords string. One lazily created
 * instance holds the Context from the first call to instance. Each getter and setter reopens the
 * preferences through that Context, so no reads are cached in this class.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceHelper {
    private static final String SP_NAME = "SharePreference";
    private static final String SNIFF_AUTO = "SNIFF_AUTO";
    private static final String SEARCH_URL_TEMPLATE = "SEARCH_URL_TEMPLATE";
    private static final String KEY_ARGEE_TERMS = "KEY_ARGEE_TERMS";
    private static final String KEY_HOT_KEYWORDS = "KEY_HOT_KEYWORDS";
    private static SharePreferenceHelper sInstance = null;
    private Context mContext;

    private SharePreferenceHelper(Context ctx) {
        mContext = ctx;
    }

    /**
     * Only the first caller's Context is stored; any Context passed on later calls is ignored.
     */
    public static SharePreferenceHelper instance(Context ctx) {
        if (sInstance == null) {
            synchronized (SharePreferenceHelper.class) {
                if (sInstance == null) {
                    sInstance = new SharePreferenceHelper(ctx);
                }
            }
        }
        return sInstance;
    }

    private SharedPreferences getSp() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSp().edit();
    }

    public String getSearchTemplate() {
        // Returns null until a non-blank template has been saved.
        return getSp().getString(SEARCH_URL_TEMPLATE, null);
    }

    public void saveSearchTemplate(String urlTemplate) {
        // Null, empty and whitespace-only templates are skipped, so the previous value stays. A
        // non-blank value is stored untrimmed, e.g. " a " keeps its spaces.
        if(urlTemplate!=null&&!"".equals(urlTemplate.trim())){
            SharedPreferences.Editor editor = getEditor();
            editor.putString(SEARCH_URL_TEMPLATE, urlTemplate);
            // commit writes to disk synchronously, so the new template is stored before this
            // method returns.
            editor.commit();
        }
    }

    public boolean getAutoSniffBoolean() {
        // Defaults to true, so auto sniffing counts as on until false is saved.
        return getSp().getBoolean(SNIFF_AUTO, true);
    }

    public void saveAutoSniff(boolean autoSniff) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(SNIFF_AUTO, autoSniff);
        editor.commit();
    }

    public void setArgeeTerms(boolean isArgree) {
        // apply writes asynchronously, unlike the commit calls used by the other setters.
        getEditor().putBoolean(KEY_ARGEE_TERMS, isArgree).apply();
    }

    public boolean isAgreeTerms() {
        // Defaults to false, so the terms count as not accepted until true is stored.
        return getSp().getBoolean(KEY_ARGEE_TERMS, false);
    }
    
    /* 热词 */
    public String getHotKeywords(){
    	return getSp().getString(KEY_HOT_KEYWORDS, null);
    }
    
    /**
     * Per the SharedPreferences contract, putting a null string removes the key, after which
     * getHotKeywords returns null again.
     */
    public void saveHotKeywords(String keywords){
    	SharedPreferences.Editor edt = getEditor();
    	edt.putString(KEY_HOT_KEYWORDS, keywords).apply();
    	edt.commit();
    }

}

/*
 * Persists an integer clear-cache tag in a private SharedPreferences file and reports whether a
 * given tag differs from the stored one.
 */
package com.cyvolio.timealbum.web.core;

import android.content.Context;
import android.content.SharedPreferences;

public class WebviewPreference {
    private static final String PREFERENCE_NAME = "dp_webview";

    public static final String KEY_CLEAR_CACHE = "clearcache";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditer(Context context) {
        SharedPreferences mSettings = getSharedPreferences(context);
        SharedPreferences.Editor editer = mSettings.edit();
        return editer;
    }

    /**
     * Returns 0 when no tag has ever been stored.
     */
    public static int getClearCacheTag(Context context)  {
        SharedPreferences mSettings = getSharedPreferences(context);
        return mSettings.getInt(KEY_CLEAR_CACHE, 0);
    }
    
    public static void setClearCacheTag(Context context, int tag) {
        SharedPreferences.Editor editer = getEditer(context);
        editer.putInt(KEY_CLEAR_CACHE, tag);
        // commit writes synchronously on the calling thread.
        editer.commit();
    }
    
    /**
     * True whenever the stored tag differs from tag: with nothing stored (0) and tag 3 it returns
     * true, and after setClearCacheTag(context, 3) it returns false, so a tag keeps returning true
     * until it is stored.
     */
    public static boolean needClearCache(Context context, int tag) {
        if (getClearCacheTag(context) != tag) {
            return true;
        } else {
            return false;
        }
    }
}

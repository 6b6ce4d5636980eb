/*
 * Reads and writes one Samba password string in the private SambaPrefs shared preferences file
 * through two static helpers that need only a Context.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SambaSharedPrefs {

    private static final String SAMBA_PREFS = "SambaPrefs";
    private static final String SAMBA_PREFS_PWD_KEY = "SambaPwd_Key";

    public static String getSambaFromPrefs(Context context){
        SharedPreferences prefs = context.getSharedPreferences(SAMBA_PREFS, Context.MODE_PRIVATE);
        // Falls back to the empty string when no password has been stored under the key.
        return prefs.getString(SAMBA_PREFS_PWD_KEY, "");
    }

    public static void putSambaPwdToPrefs(Context context, String pwd) {
        SharedPreferences prefs = context.getSharedPreferences(SAMBA_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        if (TextUtils.isEmpty(pwd)) {
            e.putString(SAMBA_PREFS_PWD_KEY, "");
        }
        e.putString(SAMBA_PREFS_PWD_KEY, pwd);
        // commit writes synchronously on the calling thread and its boolean result is ignored.
        e.commit();
    }

}

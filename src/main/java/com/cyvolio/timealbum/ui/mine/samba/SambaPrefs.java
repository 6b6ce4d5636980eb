/*
 * Stores the Samba password in a private SharedPreferences file under one key and reads it back,
 * returning an empty string when nothing has been saved.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SambaPrefs {

    private static final String PREFS_NAME = "SambaPrefs";
    private static final String PWD_KEY = "SambaPwd_Key";

    public static String getPassword(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(PWD_KEY, "");
    }

    /**
     * MODE_PRIVATE makes the file private to the app. commit() writes synchronously on the calling
     * thread.
     */
    public static void savePassword(Context context, String password) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (TextUtils.isEmpty(password)) {
            editor.putString(PWD_KEY, "");
        }
        // Passing null to putString removes the key, so after saving a null password getPassword
        // returns an empty string.
        editor.putString(PWD_KEY, password);
        editor.commit();
    }

}

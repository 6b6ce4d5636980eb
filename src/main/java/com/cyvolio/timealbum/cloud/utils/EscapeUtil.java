/*
 * Doubles single quotes for use inside a quoted SQLite string literal; null or empty input comes
 * back unchanged.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.text.TextUtils;

public class EscapeUtil {
	public static String sqliteEscape(String keyWord) {
		if (!TextUtils.isEmpty(keyWord)) {
			keyWord = keyWord.replace("'", "''");
		}
		return keyWord;
	}

}

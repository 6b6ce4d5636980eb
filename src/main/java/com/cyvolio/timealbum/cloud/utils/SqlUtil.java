/*
 * Doubles each single quote so a string can sit inside a single-quoted SQL literal; null or empty
 * input is returned unchanged.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.text.TextUtils;

/**
 * Sql语句工具类，用户处理Sql语句中的一些错误
 * 
 */
public class SqlUtil {

	/**
	 * 将字串中的单引号 "'" 替换成两个单引号 "''"
	 * @param string    sql语句中使用的字串
	 */
	public static String escapeQuotes(String string) {
		if ( !TextUtils.isEmpty(string)) {
			string = string.replace("'", "''");
		}
		return string;
	}

	
}

/*
 * Converts the hot-keywords search reply into a HotKeywordsResponse. Its list comes from the
 * "words" array, and each entry reads word, hot, url_v2 and type. Exceptions are caught and
 * printed, so callers see null or a response with a null list instead of an error.
 */
package com.cyvolio.timealbum.sniffernew.model;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索API 热门搜索词接口 返回数据解析器
 *
 */
class HotKeywordsParser {
	
	private final String TAG = HotKeywordsParser.class.getSimpleName();
	
	private final String K_WORDS_ARRAY = "words";// 返回结果热词Key
	private final String K_WORD = "word";// 搜索关键字
	private final String K_HOT = "hot"; // 热门标识
	private final String K_TYPE = "type";
	private final String K_URL = "url_v2";
	
	/**
	 * 解析服务器request 取出 search 数据转成对应实体模型
	 */
	public ArrayList<SearchItem> parseWordsArray(JSONObject response) {
		// Null input gives null; a missing "words" key leaves items null, and a bad entry midway
		// returns only the entries before it.
		if (response != null) {
			ArrayList<SearchItem> items = null;
			try {
				JSONArray wordsArray = response.getJSONArray(K_WORDS_ARRAY);
				if (wordsArray != null) {
					items = new ArrayList<SearchItem>();
					for (int i = 0; i < wordsArray.length(); i++) {
						JSONObject obj = wordsArray.getJSONObject(i);
						SearchItem item = new SearchItem(
								obj.getString(K_WORD), 
								obj.getInt(K_HOT), 
								obj.getString(K_URL), 
								obj.getString(K_TYPE));
						items.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return items;
		}
		return null;
	}
	
	/**
	 * 解析服务器request返回的json数据，转成对应实体模型
	 */
	public HotKeywordsResponse parseResponse(String jsonData) {
		HotKeywordsResponse response = null;
		JSONObject resultObj = null;
		try {
			// Null or empty text returns null; text that is not a JSON object is logged and also
			// yields null.
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}
			resultObj = new JSONObject(jsonData);
			if (resultObj != null) {
				response = new HotKeywordsResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "JSON \u89e3\u6790\u5f02\u5e38 JSON:" + jsonData);
		}
		if (response != null && resultObj != null) {
			ArrayList<SearchItem> items = parseWordsArray(resultObj);
			// The list is set only when "words" was parsed, so getWords can still return null on a
			// non-null response.
			if (items != null) {
				response.setWords(items);
			}
		}
		return response;
	}
	
	/**
	 * 解析服务器request返回的json数据，转成对应实体模型
	 */
	public HotKeywordsResponse parseResponse(JSONObject resultObj) {
		HotKeywordsResponse response = null;
		try {
			// Null input returns null; otherwise the same list parsing as in the String overload
			// follows.
			if (resultObj != null) {
				response = new HotKeywordsResponse();
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "JSON \u89e3\u6790\u5f02\u5e38 JSON:" + resultObj.toString());
		}
		if (response != null && resultObj != null) {
			ArrayList<SearchItem> items = parseWordsArray(resultObj);
			if (items != null) {
				response.setWords(items);
			}
		}
		return response;
	}
}

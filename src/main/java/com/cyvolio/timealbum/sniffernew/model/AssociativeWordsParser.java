/*
 * Turns the associative-word search reply into an AssociativeWordsResponse. parseResponse reads
 * the top-level ret, key and msg, then parseWordsArray fills keyword suggestions from "words" and
 * parseThirdWordsArray fills third-site entries from "thirds". Parse failures are caught and
 * printed rather than thrown, so callers get null or a partly filled object instead of an
 * exception.
 */
package com.cyvolio.timealbum.sniffernew.model;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索API 联想搜索词接口 返回数据解析器
 *
 */
class AssociativeWordsParser {

	private final String TAG = AssociativeWordsParser.class.getSimpleName();
	
	private final String K_RTN = "ret"; // 返回结果码
	private final String K_MSG = "msg"; // 结果描述
	private final String K_KEY = "key"; // 搜索关键字
	private final String K_WORDS_ARRAY = "words";// 返回结果热词Key
	private final String K_NAME = "name";// 名字
	private final String K_HOT = "hot"; // 热门标识
	private final String K_TYPE = "type";
	private final String K_TYPENAME = "typeName";
	private final String K_ISBAIDURECI = "isBaidureci";
	private final String K_THIRDS_ARRAY = "thirds"; // 返回第三方网站数据结果Key
	private final String K_URL = "url"; // 第三方网站对应URL
	private final String K_ISAUTOSNIFFING = "isAutoSniffing"; // 是否可以嗅探 true=非0 false=0
	
	/**
	 * 解析服务器request 取出 search 数据转成对应实体模型
	 */
	public ArrayList<SearchItem> parseWordsArray(JSONObject response) {
		// Null input gives null. A missing "words" key makes getJSONArray throw, which leaves
		// items null. A bad entry midway returns the entries read before it.
		if (response != null) {
			ArrayList<SearchItem> items = null;
			try {
				JSONArray wordsArray = response.getJSONArray(K_WORDS_ARRAY);
				if (wordsArray != null) {
					items = new ArrayList<SearchItem>();
					for (int i = 0; i < wordsArray.length(); i++) {
						JSONObject obj = wordsArray.getJSONObject(i);
						// Each entry needs name, hot, isBaidureci, type and typeName; isBaidureci
						// becomes true for any non-zero number.
						SearchItem item = new SearchItem(
								obj.getString(K_NAME), 
								obj.getInt(K_HOT), 
								obj.getInt(K_ISBAIDURECI) == 0 ? false : true, 
								obj.getString(K_TYPE), 
								obj.getString(K_TYPENAME));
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
	 * 解析服务器request 取出 thirdwords数据转成对应实体模型
	 */
	public ArrayList<SearchItem> parseThirdWordsArray(JSONObject response) {
		// Same rules as parseWordsArray, applied to the "thirds" array.
		if (response != null) {
			ArrayList<SearchItem> items = null;
			try {
				JSONArray thirdsArray = response.getJSONArray(K_THIRDS_ARRAY);
				if (thirdsArray != null) {
					items = new ArrayList<SearchItem>();
					for (int i = 0; i < thirdsArray.length(); i++) {
						JSONObject obj = thirdsArray.getJSONObject(i);
						// isAutoSniffing maps 0 to false and any other number to true.
						SearchItem item = new SearchItem(
								obj.getString(K_NAME), 
								obj.getString(K_URL), 
								obj.getInt(K_ISAUTOSNIFFING) == 0 ? false : true);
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
	public AssociativeWordsResponse parseResponse(String jsonData) {
		AssociativeWordsResponse response = null;
		JSONObject resultObj = null;
		try {
			// Null or empty text returns null before any parsing.
			if (TextUtils.isEmpty(jsonData)) {
				return null;
			}
			resultObj = new JSONObject(jsonData);
			if (resultObj != null) {
				// The response exists before the header fields are read. If ret, key or msg is
				// missing, the earlier setters have run and the later ones are skipped, and the
				// lists are still parsed below.
				response = new AssociativeWordsResponse();
				response.setRet(resultObj.getInt(K_RTN));
				response.setKeyword(resultObj.getString(K_KEY));
				response.setMsg(resultObj.getString(K_MSG));
			}
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "JSON \u89e3\u6790\u5f02\u5e38 JSON:" + jsonData);
		}
		// Reached with a null response only when the text was not a valid JSON object.
		if (response != null && resultObj != null) {
			ArrayList<SearchItem> items = parseWordsArray(resultObj);
			// Lists are set only when found, so getWords or getThirdWords stays null when the key
			// is absent.
			if (items != null) {
				response.setWords(items);
			}
			
			ArrayList<SearchItem> thirdsItems = parseThirdWordsArray(resultObj);
			if (thirdsItems != null) {
				response.setThirdWords(thirdsItems);
			}
		}
		return response;
	}
	
	/**
	 * 解析服务器request返回的json数据，转成对应实体模型
	 */
	public AssociativeWordsResponse parseResponse(JSONObject resultObj) {
		// Same steps as the String overload without the text checks; null input returns null.
		AssociativeWordsResponse response = null;
		try {
			if (resultObj != null) {
				response = new AssociativeWordsResponse();
				response.setRet(resultObj.getInt(K_RTN));
				response.setKeyword(resultObj.getString(K_KEY));
				response.setMsg(resultObj.getString(K_MSG));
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
			
			ArrayList<SearchItem> thirdsItems = parseThirdWordsArray(resultObj);
			if (thirdsItems != null) {
				response.setThirdWords(thirdsItems);
			}
		}
		return response;
	}
}

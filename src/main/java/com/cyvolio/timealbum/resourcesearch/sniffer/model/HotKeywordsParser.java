/*
 * Parses a hot-words JSON response into a HotWordsResult whose items come from the words array,
 * each element supplying word, hot, url_v2 and type. parse takes text and parseObject takes a
 * parsed object. Both return a result for any parsable root, with items left null when the words
 * array is missing.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HotKeywordsParser {
	final private String wordsField = "words";
	final private String wordField = "word";
	final private String hotField = "hot";
	final private String typeField = "type";
	final private String urlField = "url_v2";
	
	private final String TAG = HotKeywordsParser.class.getSimpleName();
	
	public ArrayList<KeywordItem> parseWords(JSONObject root) {
    	ArrayList<KeywordItem> result = null;
		
    	if (root == null)
			return result;
		
		try {
			// A missing words key throws and returns null; a bad element ends the loop and keeps
			// the earlier items.
			JSONArray words = root.getJSONArray(wordsField);
			if(words == null){
				return null;
			} 
			
			result = new ArrayList<KeywordItem>();
			for(int i =0; i < words.length(); i++ ) {
				JSONObject word = words.getJSONObject(i);
				// Uses the hot-word constructor, so type is also copied into typeName and itemType
				// becomes ITEM_TYPE_HOT.
				KeywordItem item = new KeywordItem(
						word.getString(wordField),
						word.getInt(hotField),
						word.getString(urlField),
						word.getString(typeField));
				result.add(item);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public HotWordsResult parse(String response) {
		JSONObject root = null;
		HotWordsResult result = null;
		
		try{
			if(TextUtils.isEmpty(response)) {
				return null;
			}
			
			// Malformed text throws here, so null is returned after logging.
			root = new JSONObject(response);
			
			if(root == null) {
				return result;
			}
			
			result = new HotWordsResult();
			 
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "JSON 解析异常 JSON:" + response);
		}
		
		if (result != null && root != null) {
			ArrayList<KeywordItem> words = this.parseWords(root);
			if(words != null)
				result.setItems(words);
		}
		return result;
	}
 
	public HotWordsResult parseObject(JSONObject root) {
		 
		HotWordsResult result = null;
		
		if(root != null) {
			try {
				result = new HotWordsResult();
			 
			} catch (Exception e) {
				e.printStackTrace();
				XLLog.e(TAG, "JSON 解析异常 JSON:" + root.toString());
			}
		}
		
		if (result != null && root != null) {
			ArrayList<KeywordItem> words = this.parseWords(root);
			if(words != null)
				result.setItems(words);
		}
		return result;
	}

}

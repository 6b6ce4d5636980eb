/*
 * Turns an associative-words JSON response into a SniffSearchResult holding code, key and message,
 * keyword items from the words array and site items from the thirds array. parseResponse builds
 * the JSONObject from text, while parseResponseObject takes one already built; otherwise they do
 * the same. Header fields are read first, then both lists, and each list is set only when it is
 * non-null.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AssociativeWordsParser {
	final private String retField = "ret";
	final private String msgField = "msg";
	final private String keyField = "key";
	final private String wordsField = "words";
	final private String nameField = "name";
	final private String hotField = "hot";
	final private String typeField = "type";
	final private String typeNameField = "typeName";
	final private String baidureciField = "isBaidureci";
	
	final private String thirdsField = "thirds";
	final private String urlField = "url";
	final private String autoSniffingField = "isAutoSniffing";
	
	private final String TAG = AssociativeWordsParser.class.getSimpleName();
	
	/**
	 * Builds keyword-type items from each element's name, hot, type, typeName and isBaidureci,
	 * with any non-zero isBaidureci becoming true. A missing words array throws and returns null;
	 * a bad element ends the loop and returns the items read before it.
	 */
	public ArrayList<KeywordItem> parseWords(JSONObject root) {
    	ArrayList<KeywordItem> result = null;
		
    	if (root == null)
			return result;
		
		try {
			JSONArray words = root.getJSONArray(wordsField);
			if(words != null){
				result = new ArrayList<KeywordItem>();
				for(int i =0; i < words.length(); i++ ) {
					JSONObject word = words.getJSONObject(i);
					KeywordItem item = new KeywordItem(
							word.getString(nameField),
							word.getInt(hotField),
							word.getInt(baidureciField) == 0 ? false : true,
							word.getString(typeField),
							word.getString(typeNameField));
					result.add(item);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Builds site-type items from name, url and isAutoSniffing, with the same null and
	 * partial-list rules as parseWords.
	 */
	public ArrayList<KeywordItem> parseThirds(JSONObject root) {
    	ArrayList<KeywordItem> result = null;
		
    	if (root == null)
			return result;
		
		try {
			JSONArray thirds = root.getJSONArray(thirdsField);
			if(thirds == null){
				return null;
			}
			
			result = new ArrayList<KeywordItem>();
			for(int i =0; i < thirds.length(); i++ ) {
				JSONObject third = thirds.getJSONObject(i);
				KeywordItem item = new KeywordItem(
						third.getString(nameField),
						third.getString(urlField),
						third.getInt(autoSniffingField) == 0 ? false : true);
				result.add(item);
 			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public SniffSearchResult parseResponse(String response) {
		JSONObject root = null;
		SniffSearchResult result = null;
		
		try{
			// Null or empty text returns null without logging.
			if(TextUtils.isEmpty(response)) {
				return null;
			}
			
			// Malformed JSON throws here, leaving root and result null, so null is returned after
			// logging.
			root = new JSONObject(response);
			
			if(root == null) {
				return result;
			}
			
			result = new SniffSearchResult();
			// The result already exists, so if ret, key or msg is missing it is still returned
			// with the fields set so far, and the lists are still parsed.
			result.setCode(root.getInt(retField));
			result.setKey(root.getString(keyField));
			result.setMessage(root.getString(msgField));
			
		} catch (Exception e) {
			e.printStackTrace();
			XLLog.e(TAG, "JSON 解析异常 JSON:" + response);
		}
		
		if (result != null && root != null) {
			ArrayList<KeywordItem> words = this.parseWords(root);
			if(words != null)
				result.setWords(words);
			
			ArrayList<KeywordItem> thirds = this.parseThirds(root);
			if(thirds != null)
				result.setThirds(thirds);
		}
		return result;
	}
	
    public SniffSearchResult parseResponseObject(JSONObject root) {
		
		SniffSearchResult result = null;
		if(root != null) {
			try {
				result = new SniffSearchResult();
				// As in parseResponse, a missing header field leaves a partly filled result that
				// still gets its lists.
				result.setCode(root.getInt(retField));
				result.setKey(root.getString(keyField));
				result.setMessage(root.getString(msgField));
     			
			} catch (Exception e) {
				e.printStackTrace();
				XLLog.e(TAG, "JSON 解析异常 JSON:" + root.toString());
			}
		}
		
		if (result != null && root != null) {
			ArrayList<KeywordItem> words = this.parseWords(root);
			if(words != null)
				result.setWords(words);
			
			ArrayList<KeywordItem> thirds = this.parseThirds(root);
			if(thirds != null)
				result.setThirds(thirds);
 		}
		return result;
	}
}

/*
 * Turns a hot-keywords JSON reply into a HotKeywordsResponse whose list holds one SearchItem per
 * entry of the words array. Both parseResponse overloads create the response, then call
 * parseWordsArray. Errors are printed, not thrown, so a reply without a usable words array gives a
 * response whose list is null.
 */
package com.cyvolio.thundercomponent.model.search;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class HotKeywordsParser {

    private final String TAG = HotKeywordsParser.class.getSimpleName();
    
    private final String K_WORDS_ARRAY = "words";
    
    private final String K_WORD = "word";
    
    private final String K_HOT = "hot";
    
    private final String K_TYPE = "type";
    
    private final String K_URL = "url_v2";

    HotKeywordsParser() {
    }

    public HotKeywordsResponse parseResponse(String jsonString) {
        HotKeywordsResponse response = null;
        JSONObject jo = null;
        try {
            // Null or empty text returns null, and so does malformed JSON, through the catch
            // below.
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            jo = new JSONObject(jsonString);
            if (jo != null) {
                // No top-level field is required; an object such as {} still yields a response,
                // with a null list.
                response = new HotKeywordsResponse();
            }
        } catch (Exception e) {
            response = null;
            e.printStackTrace();
            XLLog.e(TAG, "JSON 解析异常 JSON:" + jsonString);
        }
        if (response != null && jo != null) {
            ArrayList<SearchItem> words = parseWordsArray(jo);
            if (words != null) {
                response.setWords(words);
            }
        }
        return response;
    }

    public HotKeywordsResponse parseResponse(JSONObject jsonObject) {
        HotKeywordsResponse response = null;
        try {
            if (jsonObject != null) {
                response = new HotKeywordsResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLLog.e(TAG, "JSON 解析异常 JSON:" + jsonObject.toString());
        }
        if (response != null && jsonObject != null) {
            ArrayList<SearchItem> words = parseWordsArray(jsonObject);
            if (words != null) {
                response.setWords(words);
            }
        }
        return response;
    }

    public ArrayList<SearchItem> parseWordsArray(JSONObject jsonObject) {
        ArrayList<SearchItem> wordList = null;
        if (jsonObject != null) {
            try {
                JSONArray wordsArr = jsonObject.getJSONArray(K_WORDS_ARRAY);
                if (wordsArr == null) {
                    return null;
                }
                // Created before the loop, so a failing entry returns the entries before it rather
                // than null. With four entries where the second lacks url_v2, one item comes back.
                wordList = new ArrayList<SearchItem>();
                JSONObject wordObj = null;
                for (int i = 0; i < wordsArr.length(); i++) {
                    wordObj = wordsArr.getJSONObject(i);
                    // Each entry needs word, hot, url_v2 and type, and hot must be readable as an
                    // int.
                    SearchItem searchItem = new SearchItem(wordObj.getString(K_WORD),
                            wordObj.getInt(K_HOT), wordObj.getString(K_URL),
                            wordObj.getString(K_TYPE));
                    wordList.add(searchItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wordList;
    }
}

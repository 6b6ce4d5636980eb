/*
 * Turns an associative-words JSON reply into an AssociativeWordsResponse. Both parseResponse
 * overloads read ret, key and msg first, then fill the words list through parseWordsArray and the
 * thirds list through parseThirdWordsArray. Errors are caught and printed rather than thrown. A
 * failure in the header fields keeps the partly filled response, and a failure in either array
 * leaves that list unset or cut short, so callers must expect null fields.
 */
package com.cyvolio.thundercomponent.model.search;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class AssociativeWordsParser {
    private final String TAG = AssociativeWordsParser.class.getSimpleName();

    private final String K_RTN = "ret";

    private final String K_MSG = "msg";

    private final String K_KEY = "key";

    private final String K_WORDS_ARRAY = "words";

    private final String K_NAME = "name";

    private final String K_HOT = "hot";

    private final String K_TYPE = "type";

    private final String K_TYPENAME = "typeName";

    private final String K_ISBAIDURECI = "isBaidureci";

    private final String K_THIRDS_ARRAY = "thirds";

    private final String K_URL = "url";

    private final String K_ISAUTOSNIFFING = "isAutoSniffing";

    AssociativeWordsParser() {

    }

    public AssociativeWordsResponse parseResponse(String jsonString) {
        AssociativeWordsResponse response = null;
        JSONObject jo = null;
        try {
            // Null or empty text returns null before any parsing.
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }
            // Malformed JSON throws here while response is still null, so the method returns null.
            jo = new JSONObject(jsonString);
            if (jo != null) {
                response = new AssociativeWordsResponse();
                response.setRet(jo.getInt(K_RTN));
                response.setKeyword(jo.getString(K_KEY));
                // If ret, key or msg is missing, the exception stops the step here, but response
                // already exists. For example, a reply lacking msg still returns ret and keyword,
                // a null msg, and any arrays that parse.
                response.setMsg(jo.getString(K_MSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLLog.e(TAG, "JSON 解析异常 JSON:" + jsonString);
        }
        if (response != null && jo != null) {
            ArrayList<SearchItem> words = parseWordsArray(jo);
            if (words != null) {
                response.setWords(words);
            }
            words = parseThirdWordsArray(jo);
            if (words != null) {
                response.setThirdWords(words);
            }
        }
        return response;
    }

    public AssociativeWordsResponse parseResponse(JSONObject jsonObject) {
        AssociativeWordsResponse response = null;
        try {
            if (jsonObject != null) {
                response = new AssociativeWordsResponse();
                response.setRet(jsonObject.getInt(K_RTN));
                response.setKeyword(jsonObject.getString(K_KEY));
                response.setMsg(jsonObject.getString(K_MSG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only after the null check passed, so jsonObject is non-null here.
            XLLog.e(TAG, "JSON 解析异常 JSON:" + jsonObject.toString());
        }
        if (response != null && jsonObject != null) {
            ArrayList<SearchItem> words = parseWordsArray(jsonObject);
            if (words != null) {
                response.setWords(words);
            }
            words = parseThirdWordsArray(jsonObject);
            if (words != null) {
                response.setThirdWords(words);
            }
        }
        return response;
    }

    public ArrayList<SearchItem> parseThirdWordsArray(JSONObject jsonObject) {
        ArrayList<SearchItem> wordList = null;
        if (jsonObject != null) {
            try {
                // A missing thirds key throws before the list exists, so the catch leaves the
                // result null.
                JSONArray wordsArr = jsonObject.getJSONArray(K_THIRDS_ARRAY);
                if (wordsArr == null) {
                    return null;
                }
                // The list exists before the loop, so a failing entry returns the items parsed
                // before it. With five entries where the third lacks url, two items come back.
                wordList = new ArrayList<SearchItem>();
                JSONObject wordObj = null;
                for (int i = 0; i < wordsArr.length(); i++) {
                    wordObj = wordsArr.getJSONObject(i);
                    SearchItem searchItem = new SearchItem(wordObj.getString(K_NAME),
                            wordObj.getString(K_URL),
                            wordObj.getInt(K_ISAUTOSNIFFING) == 0 ? false : true);
                    wordList.add(searchItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wordList;
    }

    public ArrayList<SearchItem> parseWordsArray(JSONObject jsonObject) {
        ArrayList<SearchItem> wordList = null;
        if (jsonObject != null) {
            try {
                JSONArray wordsArr = jsonObject.getJSONArray(K_WORDS_ARRAY);
                if (wordsArr == null) {
                    return null;
                }
                wordList = new ArrayList<SearchItem>();
                JSONObject wordObj = null;
                for (int i = 0; i < wordsArr.length(); i++) {
                    wordObj = wordsArr.getJSONObject(i);
                    // Each words entry needs name, hot, isBaidureci, type and typeName.
                    // isBaidureci maps 0 to false and any other number to true. A missing field
                    // ends the loop, keeping the items already added.
                    SearchItem searchItem = new SearchItem(wordObj.getString(K_NAME),
                            wordObj.getInt(K_HOT), wordObj
                                    .getInt(K_ISBAIDURECI) == 0 ? false : true, wordObj
                                    .getString(K_TYPE), wordObj.getString(K_TYPENAME));
                    wordList.add(searchItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wordList;
    }
}

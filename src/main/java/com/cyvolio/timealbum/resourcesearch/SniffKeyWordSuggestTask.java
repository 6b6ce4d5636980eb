/*
 * Requests keyword suggestions for one typed keyword as an ApiRequest and reports the outcome
 * through SuggestCallback, tagged with the request id given at construction. The reply is parsed
 * by hand from JSON: a nonzero "ret" or any parse error reports failure with a fixed message.
 * Otherwise the "name" of each entry in "words" becomes a SuggestWord. Network errors report the
 * same failure with the same id.
 */
package com.cyvolio.timealbum.resourcesearch;

import android.net.Uri;

import com.android.volley.VolleyError;
import com.cyvolio.timealbum.net.ApiRequest;
import com.cyvolio.timealbum.resourcesearch.GetKeyWordSuggestResponse.SuggestWord;
import com.cyvolio.timealbum.tools.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sniffer关键字联想请求
 */
public class SniffKeyWordSuggestTask extends ApiRequest {
    private static final String TAG = SniffKeyWordSuggestTask.class.getSimpleName();

    private int requestId2;
    private String keyword;
    private SuggestCallback callback;
    /**
     * Fixed message passed with every failure callback.
     */
    private String noSuggestText = "\u6ca1\u6709\u8054\u60f3\u8bcd";

    public SniffKeyWordSuggestTask() {

    }

    public SniffKeyWordSuggestTask(int requestId, String keyword, SuggestCallback callback) {
        this.callback = callback;
        this.keyword = keyword;
        this.requestId2 = requestId;
    }

    @Override
    public int getMethod() {
        // 0 is Volley's value for GET.
        return 0;
    }

    @Override
    public String getUrl() {
        // Uri.encode percent-encodes the keyword, so spaces, reserved characters and non-ASCII
        // text fit in the URL.
        return String.format(UrlConfig.searchUrlFormat, Uri.encode(keyword));
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public void onSuccess(String response) {
       List<SuggestWord> words = new ArrayList<GetKeyWordSuggestResponse.SuggestWord>();
       try {
           JSONObject jsonObject = new JSONObject(response);
           int retCode = jsonObject.optInt("ret");
           if (retCode != 0) {
               if(callback != null){
                   callback.onSuggestFailed(requestId2, noSuggestText);
               }
           } else {
               JSONArray jsonArray = jsonObject.optJSONArray("words");
               // A missing or empty "words" array still reports success, with an empty list.
               if(jsonArray != null && jsonArray.length() > 0){
                   for(int i = 0; i< jsonArray.length(); i ++){
                       JSONObject object = jsonArray.getJSONObject(i);
                       SuggestWord word = new SuggestWord();
                       word.name  = object.optString("name");
                       words.add(word);
                   }
               }
               if(callback != null){
                   callback.onSuggestLoaded(requestId2, words);
               }
           }
       }catch (Exception e){
           // Malformed JSON, a non-object entry in "words" or an exception thrown by
           // onSuggestLoaded ends up here and is reported as a failure.
           e.printStackTrace();
           if(callback != null){
               callback.onSuggestFailed(requestId2, noSuggestText);
           }
       }
    }

    @Override
    public void onFailure(int errorCode, VolleyError error) {
        try {
            callback.onSuggestFailed(requestId2, noSuggestText);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onSuggestFailed(requestId2, noSuggestText);
        }
    }


    /**
     * 关键字联想回调
     */
    public interface SuggestCallback {
        public void onSuggestLoaded(int requestId, List<SuggestWord> words);
        public void onSuggestFailed(int requestId, String msg);
    }
}

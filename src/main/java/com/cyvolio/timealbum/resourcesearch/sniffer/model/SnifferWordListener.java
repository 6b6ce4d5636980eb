/*
 * Builds the sniff word from the server's template and always reports a search URL for it.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import android.text.TextUtils;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;

import org.json.JSONException;
import org.json.JSONObject;

class SnifferWordListener implements Response.Listener {
    final String word;
    final SniffSearchModel.SnifferResultCallback callback;
    final SniffSearchModel model;

    SnifferWordListener(SniffSearchModel model, String keyword,
                        SniffSearchModel.SnifferResultCallback resultcallback) {
        this.model = model;
        word = keyword;
        callback = resultcallback;
    }

    public void handleResponse(JSONObject response) {
        XLLog.d("TAG", response.toString());
        // Fallback text, kept when the reply has no usable template or cannot be read.
        String sniffWord = word + " \u8FC5\u96F7\u4E0B\u8F7D";

        try {
            String sniffWordTemplate = response.getString("snifferWord");
            // A template counts only if it is non-empty and contains the #!$WORD$!# placeholder.
            // Example: "#!$WORD$!# x" with word "cat" gives "cat x".
            boolean noTemplate = TextUtils.isEmpty(sniffWordTemplate) || sniffWordTemplate.indexOf("#!$WORD$!#") < 0;
            if (noTemplate) {
            } else {
                sniffWord = sniffWordTemplate.replace("#!$WORD$!#", word);
                boolean emptySniffWord = TextUtils.isEmpty(sniffWord);
                if (emptySniffWord) {
                    sniffWord = word + " \u8FC5\u96F7\u4E0B\u8F7D";
                } else {
                    // Caching the template lets requestSnifferWord skip the network for later
                    // words.
                    model.sniffTemplate = sniffWordTemplate;
                }
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        } finally {
            // Running in finally means the callback fires even after a JSONException, using the
            // fallback text.
            if (callback != null) {
                callback.onSnifferResult(SearchUrlBuilder.buildBaiduSearchUrl(sniffWord), sniffWord);
            }
        }
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}

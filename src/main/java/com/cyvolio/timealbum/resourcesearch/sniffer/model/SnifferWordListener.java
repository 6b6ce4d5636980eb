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

    SnifferWordListener(SniffSearchModel model, String s,
                        SniffSearchModel.SnifferResultCallback resultcallback) {
        this.model = model;
        word = s;
        callback = resultcallback;
    }

    /**
     * The fallback is the word plus a fixed suffix. A server template is used, and cached on the
     * model, only if it contains the placeholder and the substitution is non-empty.
     */
    public void handleResponse(JSONObject response) {
        XLLog.d("TAG", response.toString());
        String s = word + " \u8FC5\u96F7\u4E0B\u8F7D";

        try {
            String sniffWordTemplate = response.getString("snifferWord");
            boolean flag = TextUtils.isEmpty(sniffWordTemplate) || sniffWordTemplate.indexOf("#!$WORD$!#") < 0;
            if (flag) {
            } else {
                s = sniffWordTemplate.replace("#!$WORD$!#", word);
                boolean flag1 = TextUtils.isEmpty(s);
                if (flag1) {
                    s = word + " \u8FC5\u96F7\u4E0B\u8F7D";
                } else {
                    model.sniffTemplate = sniffWordTemplate;
                }
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onSnifferResult(SearchUrlBuilder.buildBaiduSearchUrl(s), s);
            }
        }
    }

    public void onResponse(Object obj) {
        handleResponse((JSONObject) obj);
    }
}

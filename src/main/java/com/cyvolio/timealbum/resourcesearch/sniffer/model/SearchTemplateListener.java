/*
 * Stores the server's search template and auto-sniff switch in preferences, then reports both to
 * the optional callback.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SearchTemplateListener implements Response.Listener {
    final SniffSearchModel.SearchTemplateCallback callback;
    final SniffSearchModel model;

    SearchTemplateListener(SniffSearchModel model, SniffSearchModel.SearchTemplateCallback searchtemplatecallback) {
        this.model = model;
        callback = searchtemplatecallback;
    }

    public void handleResponse(JSONObject response) {
        try {
            String template = response.getString(" baiduSearchTemplate ");
            // The trimmed template is what gets saved, while the callback receives the untrimmed
            // string.
            model.mPreferences.saveSearchTemplate(template.trim());
            // Auto-sniff is on only when this field is exactly "1". If the field is missing, a
            // JSONException is thrown after the template was already saved, and the callback is
            // then never called.
            boolean enableSniff = response.getString(" isOpenSniffing ").equals("1");
            model.mPreferences.saveAutoSniff(enableSniff);
            if (callback != null) {
                callback.onTemplate(template, enableSniff);
            }
        } catch (JSONException t) {
            t.printStackTrace();
        }
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}

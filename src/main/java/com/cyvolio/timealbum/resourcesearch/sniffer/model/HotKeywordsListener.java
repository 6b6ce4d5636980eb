package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;

import org.json.JSONObject;

class HotKeywordsListener implements Response.Listener {
    final SniffSearchModel.HotKeywordsCallback callback;
    final SniffSearchModel model;

    HotKeywordsListener(SniffSearchModel model, SniffSearchModel.HotKeywordsCallback hotkeywordscallback) {
        this.model = model;
        callback = hotkeywordscallback;
    }

    public void handleResponse(JSONObject response) {
        XLLog.d("TAG", response.toString());
        HotKeywordsParser parser = new HotKeywordsParser();
        HotWordsResult result = parser.parseObject(response);
        if (result != null && result.getItems() != null) {
            // The raw JSON is stored only after its words parsed, so a malformed response never
            // replaces the last good copy that requestHotKeywords replays.
            model.mPreferences.saveHotKeywords(response.toString());
            callback.onSuccess(result);
        } else {
            callback.onError(new Error("Bad Response"));
        }
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}

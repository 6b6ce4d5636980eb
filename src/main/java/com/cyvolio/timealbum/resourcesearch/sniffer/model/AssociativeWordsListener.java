/*
 * Handles a successful suggestion reply. It frees the model's pending-request slot, parses the
 * JSON into a SniffSearchResult and reports it, or reports an Error with "Bad Response" when the
 * parser returns null. onResponse is the raw Listener entry point and casts to JSONObject, which
 * is what JsonObjectRequest delivers.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;

import org.json.JSONObject;

class AssociativeWordsListener implements Response.Listener {
    final SniffSearchModel.AssociativeWordsCallback callback;
    final SniffSearchModel model;

    AssociativeWordsListener(SniffSearchModel model, SniffSearchModel.AssociativeWordsCallback associativewordscallback) {
        this.model = model;
        callback = associativewordscallback;
    }

    public void handleResponse(JSONObject response) {
        model.pendingAssociativeRequest = null;
        XLLog.d("TAG", response.toString());
        AssociativeWordsParser parser = new AssociativeWordsParser();
        SniffSearchResult result = parser.parseResponseObject(response);
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onError(new Error("Bad Response"));
        }
    }

    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}

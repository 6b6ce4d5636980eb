/*
 * On a failed template request, tells the callback, if one was given, that no template arrived and
 * auto-sniff is off. Stored preferences are unchanged, so buildSearchUrl keeps falling back to its
 * default.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SearchTemplateErrorListener implements Response.ErrorListener {
    final SniffSearchModel model;
    final SniffSearchModel.SearchTemplateCallback callback;

    SearchTemplateErrorListener(SniffSearchModel model, SniffSearchModel.SearchTemplateCallback searchtemplatecallback) {
        this.model = model;
        callback = searchtemplatecallback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        if (callback != null) {
            callback.onTemplate(null, false);
        }
    }
}

/*
 * Reports a failed hot-keyword request by logging the Volley message and passing an Error with the
 * original cause to the callback. Preferences are left untouched, so the last good keyword JSON
 * stays available for replay.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;

class HotKeywordsErrorListener implements Response.ErrorListener {
    final SniffSearchModel.HotKeywordsCallback callback;
    final SniffSearchModel model;

    HotKeywordsErrorListener(SniffSearchModel model, SniffSearchModel.HotKeywordsCallback hotkeywordscallback) {
        this.model = model;
        callback = hotkeywordscallback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        XLLog.e("TAG", volleyerror.getMessage());
        callback.onError(new Error(volleyerror.getMessage(), volleyerror));
    }
}

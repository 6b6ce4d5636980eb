/*
 * Turns a failed sniff-word request into a usable result. It logs the error and, when a callback
 * exists, still calls onSnifferResult with the word plus a fixed suffix and the search URL built
 * from that text, so callers get an answer either way.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;

class SnifferWordErrorListener implements Response.ErrorListener {
    final SniffSearchModel.SnifferResultCallback callback;
    final String word;
    final SniffSearchModel model;

    SnifferWordErrorListener(SniffSearchModel model,
                             SniffSearchModel.SnifferResultCallback resultcallback,
                             String s) {
        this.model = model;
        callback = resultcallback;
        word = s;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        XLLog.e("TAG", volleyerror.getMessage());
        if (callback != null) {
            String s = word + " \u8FC5\u96F7\u4E0B\u8F7D";
            callback.onSnifferResult(SearchUrlBuilder.buildBaiduSearchUrl(s), s);
        }
    }
}

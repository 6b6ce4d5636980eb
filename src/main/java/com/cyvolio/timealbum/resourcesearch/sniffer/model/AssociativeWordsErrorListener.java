/*
 * Handles a failed suggestion request. It clears the model's pending-request slot so the next
 * lookup has nothing to cancel, logs the Volley message, and passes the failure to the caller as
 * an Error that keeps the original cause.
 */
package com.cyvolio.timealbum.resourcesearch.sniffer.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;

class AssociativeWordsErrorListener implements Response.ErrorListener {
    final SniffSearchModel.AssociativeWordsCallback callback;
    final SniffSearchModel model;

    AssociativeWordsErrorListener(SniffSearchModel model, SniffSearchModel.AssociativeWordsCallback associativewordscallback) {
        this.model = model;
        callback = associativewordscallback;
    }

    @Override
    public void onErrorResponse(VolleyError volleyerror) {
        model.pendingAssociativeRequest = null;
        XLLog.e("TAG", volleyerror.getMessage());
        callback.onError(new Error(volleyerror.getMessage(), volleyerror));
    }
}

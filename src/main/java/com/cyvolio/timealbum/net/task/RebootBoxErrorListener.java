/*
 * Volley error callback for RebootBoxRequest. It logs the error message and reports status -1,
 * with that message and the caller's callbackId, to the DeviceCallback.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class RebootBoxErrorListener implements Response.ErrorListener {
    final RebootBoxRequest request;
    final DeviceCallback listener;
    final int callbackId;

    RebootBoxErrorListener(RebootBoxRequest request, DeviceCallback listener, int callbackId) {
        this.request = request;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d(RebootBoxRequest.TAG, error.getMessage());
        // -1 marks a failed request, distinct from the -2 and -3 parse failures reported by
        // RebootBoxResponseListener.
        listener.onStatusResult(-1, error.getMessage(), callbackId);
    }
}

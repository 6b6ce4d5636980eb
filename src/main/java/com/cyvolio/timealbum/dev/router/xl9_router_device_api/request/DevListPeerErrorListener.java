/*
 * Turns a failed peer-list request into a peer-list result with code -2 and no list, building a
 * readable message from the Volley error's text, cause and HTTP status.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;

class DevListPeerErrorListener implements Response.ErrorListener {
    final DevListPeerRequest request;
    final DeviceCallback callback;
    final int requestId;

    DevListPeerErrorListener(DevListPeerRequest request, DeviceCallback callback, int requestId) {
        this.request = request;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        XLLog.d("DevListPeerRequest", "onErrorResponse ");
        // The message is built in pieces: an error whose message and cause are null but which
        // carries a 404 response yields its toString text, a newline and " error code = 404".
        String errorMessage = "Error = " + error.toString() + "\n";
        if (error != null) {
            if (error.getMessage() != null) {
                errorMessage += " error message:" + error.getMessage();
            }
            if (error.getCause() != null) {
                errorMessage += " error cause:" + error.getCause().toString();
            }
            if (error.networkResponse != null) {
                errorMessage += " error code = " + error.networkResponse.statusCode;
            }
        }
        // Code -2 marks a transport failure, distinct from the -1 that the success listener
        // reports for a reply it cannot parse.
        callback.onPeerListResult(-2, errorMessage, requestId, null);
    }
}

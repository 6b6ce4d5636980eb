/*
 * Volley success callback for RebootBoxRequest. It parses the XML reply and reports the device's
 * errno to the DeviceCallback, along with the callbackId given at construction.
 */
package com.cyvolio.timealbum.net.task;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.net.response.RebootBoxResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class RebootBoxResponseListener implements Response.Listener<String> {
    final RebootBoxRequest request;
    final DeviceCallback listener;
    final int callbackId;

    RebootBoxResponseListener(RebootBoxRequest request, DeviceCallback listener, int callbackId) {
        this.request = request;
        this.listener = listener;
        this.callbackId = callbackId;
    }

    @Override
    public void onResponse(String response) {
        try {
            RebootBoxResponse result = RebootBoxResponse.fromXml(response);
            // On success the message argument is null; only the failure paths pass text.
            listener.onStatusResult(result.getErrno(), null, callbackId);
        } catch (XmlPullParserException e) {
            // Parse failures are split by cause: -2 for malformed XML and -3 for an I/O error
            // while reading. Each carries the exception message.
            listener.onStatusResult(-2, e.getMessage(), callbackId);
        } catch (IOException e) {
            listener.onStatusResult(-3, e.getMessage(), callbackId);
            e.printStackTrace();
        }
    }
}

/*
 * Reads the device's XML reply to a DevUpdateRemoteRequest and reports the value of its errno
 * element through DeviceCallback.onUpdateRemoteResult with the message ok. An unsupported encoding
 * is reported as -2, malformed XML as -3 and an I/O error as -4, each with the exception message.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.util.Xml;

import com.android.volley.Response;
import com.cyvolio.timealbum.dev.DeviceCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class UpdateRemoteSuccessListener implements Response.Listener {

    final DevUpdateRemoteRequest parent;
    final DeviceCallback callback;
    final int requestId;

    UpdateRemoteSuccessListener(DevUpdateRemoteRequest parent, DeviceCallback callback, int requestId) {
        this.parent = parent;
        this.callback = callback;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        // Remains 0 when the reply has no errno element, so that case counts as result 0. With
        // repeated errno elements the last value is kept.
        int xmlInfo = 0;
        try {
            String responseData = (String)response;
            // getBytes uses the platform default charset, which is UTF-8 on Android and so matches
            // the charset given to the parser below.
            final byte []data = responseData.getBytes();
            final ByteArrayInputStream dataInputStream = new ByteArrayInputStream(data);
            String result = new String(data, "UTF-8");
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(dataInputStream, "utf-8");
            int event = pullParser.getEventType();
            // Loops over every parse event until END_DOCUMENT and reacts only to start tags.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Matches the tag name ignoring case. For example, <errno>7</errno> sets
                        // the result to 7, and nextText moves the parser past that element's text.
                        if (pullParser.getName().equalsIgnoreCase("errno")) {
                            xmlInfo=Integer.valueOf(pullParser.nextText()).intValue();
                        }
                        break;
                }
                event = pullParser.next();
            }
            callback.onUpdateRemoteResult(xmlInfo, "ok", requestId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onUpdateRemoteResult(-2, e.getMessage(), requestId);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            callback.onUpdateRemoteResult(-3, e.getMessage(), requestId);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onUpdateRemoteResult(-4, e.getMessage(), requestId);
        }
    }

}

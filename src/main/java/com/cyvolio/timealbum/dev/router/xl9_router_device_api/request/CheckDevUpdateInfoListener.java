/*
 * Turns the XML body of a device update-info reply into a DevUpdateInfoResponse and hands it, with
 * the caller's request id, to DeviceCallback.onUpdateInfoResult. Volley calls onResponse, which
 * casts the body to String and passes it to parseResponse. Success reports code 0 with "ok".
 * Either parse exception reports -1 with the exception's message and no data.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Description : 检查设备升级信息回调监听类
 *
 */
class CheckDevUpdateInfoListener implements Response.Listener{

    final CheckDevUpdateInfoRequest parent;
    final DeviceCallback listener;
    final int requestId;

    CheckDevUpdateInfoListener(CheckDevUpdateInfoRequest parent,
                               DeviceCallback listener, int requestId) {
        this.parent = parent;
        this.listener = listener;
        this.requestId = requestId;
    }

    @Override
    public void onResponse(Object response) {
        // The cast assumes the request delivers its body as a String; any other type throws
        // ClassCastException here, before the try block.
        parseResponse((String) response);
    }

    public void parseResponse(String result) {
        try {
            XLLog.d("CheckDevUpdateInfoRequest", result);
            DevUpdateInfoResponse updateInfo = DevUpdateInfoResponse.fromXmlString(result);
            listener.onUpdateInfoResult(0, "ok", requestId, updateInfo);
        } catch (XmlPullParserException e1) {
            XLLog.d("CheckDevUpdateInfoRequest","XmlPullParserException");
            listener.onUpdateInfoResult(-1, e1.getMessage(), requestId, null);
            e1.printStackTrace();
        } catch (IOException e) {
            XLLog.d("CheckDevUpdateInfoRequest","IOException");
            listener.onUpdateInfoResult(-1, e.getMessage(), requestId, null);
        }
    }
}

/*
 * Sends a heartbeat to a device and reports its numeric status. The listener constructor uses
 * Volley callbacks to call onObtainDeviceStatus: the response rtn on success, -1 if the JSON
 * cannot be read, and -2 on a network error. initUrl picks the URL: diagnoseUrl when it is set,
 * otherwise the device's active domain on the first try and the backup domain after that. Calling
 * setDiagnoseUrl points the request at another host and turns retries off. The one-argument
 * constructor has no listener and serves getObservable.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DeviceStatus;

import org.json.JSONObject;

import rx.Observable;

/**
 * 心跳检测
 * // 请求地址
 * http://192.168.0.11/dlna.csp?fname=dlna&opt=heartbeat
 * <p/>
 * // 返回消息
 * {
 * "rtn":"0",
 * "status":"scanning",
 * }
 */
public class DevPingRequest extends _DevBaseGetRequest {
    String diagnoseUrl;

    public DevPingRequest(XLDevice dev, final XLDeviceListener listener, final int reqId) {
        super(dev,null,null,null);
        // 5-second timeout with zero Volley-level retries and a backoff multiplier of 1, so Volley
        // itself never resends a heartbeat.
        DefaultRetryPolicy retrypolicy = new DefaultRetryPolicy(5 * 1000, 0, 1f);
        setRetryPolicy(retrypolicy);
        setListener(new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                XLLog.d("DevPingRequest", "onSuccess s = " + s);
                DeviceStatus res = new DeviceStatus();
                try {
                    JSONObject json = new JSONObject(s);
                    int rtn = json.getInt("rtn");
                    String status = json.getString("status");
                    res.rtn = rtn;
                    res.status = status;
                    // A non-zero rtn from the device is still reported with "ok"; getNumberStatus
                    // turns the status text into the number the listener receives.
                    listener.onObtainDeviceStatus(res.rtn, "ok", reqId, res.getNumberStatus());
                } catch (Exception e) {
                    listener.onObtainDeviceStatus(-1, "json error", reqId, 0);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Starts with the error's toString, then adds the message, the cause and the HTTP
                // status code, each only when it is present.
                String errotMsg = "Error = " + error.toString() + "\n";

                if (null != error) {
                    if (error.getMessage() != null) {
                        errotMsg += " error message:" + error.getMessage();
                    }
                    if (error.getCause() != null) {
                        errotMsg += " error cause:" + error.getCause().toString();
                    }
                    if (error.networkResponse != null) {
                        errotMsg += " error code = " + error.networkResponse.statusCode;
                    }
                }
                XLLog.d("DevPingRequest", "onErrorResponse " + errotMsg);
                // -2 keeps transport failures apart from the -1 used for unreadable JSON.
                listener.onObtainDeviceStatus(-2, errotMsg, reqId, 0);
            }
        });
    }

    /**
     * No listeners are attached here; results only arrive through getObservable.
     */
    public DevPingRequest(XLDevice dev) {
        super(dev,null,null,null);
    }

    /**
     * 自动重试
     */
    @Override
    public boolean getShoudRetry() {
        // Parsed as (count > 0 || diagnoseUrl != null) ? false : super, so a positive device ping
        // retry count or a set diagnose URL turns retry off; otherwise the base class decides.
        return getReqDev().getPingRetryCount() > 0 || diagnoseUrl != null ? false : super.getShoudRetry();
    }

    @Override
    public String initUrl() {
        String commonUrl;
        if (diagnoseUrl != null) {
            commonUrl = diagnoseUrl;
        } else {
            StringBuilder builder = new StringBuilder();
            // The domain string has the query appended straight after it, so it must already end
            // where query parameters begin.
            builder.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 0) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 0));
            builder.append("fname=dlna&opt=heartbeat&client=android");
            commonUrl = builder.toString();
            XLLog.d(TAG, commonUrl);
        }
        return commonUrl;
    }

    /**
     * 关闭自动重试并设置诊断地址
     *
     * @param isDirect true?地址为远程ip：异常诊断功能
     * @param address  ip地址或服务器域名
     */
    public void setDiagnoseUrl(boolean isDirect, String address) {
        // Together with the non-null diagnoseUrl, this makes getShoudRetry return false.
        setShouldRetry(false);
        if (isDirect) {
            diagnoseUrl = "http://" + address + ":" + getReqDev().getXctlPort() + "/dlna.csp?fname=dlna&opt=heartbeat&client=android";
        } else {
            // Not direct: the device's server domain plus the same heartbeat query.
            diagnoseUrl = XLUrlRefrence.getServerDomain(getReqDev(), 1, 0) + "fname=dlna&opt=heartbeat&client=android";
        }
    }

    public static Observable<DeviceStatus> getObservable(XLDevice device) {
        // Built without a listener; the response is parsed into DeviceStatus by the observable
        // helper.
        DevPingRequest request = new DevPingRequest(device);
        return request.getJsonResponseObservable(DeviceStatus.class);
    }

}

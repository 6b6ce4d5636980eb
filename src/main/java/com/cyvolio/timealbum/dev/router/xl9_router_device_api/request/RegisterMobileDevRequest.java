/*
 * Builds a GET request that registers a mobile device with a router and reports the outcome to an
 * XLDeviceListener. The constructor stores the device fields, turning null strings into empty
 * ones. It also sets up Volley success and error callbacks, and both end in onRegisterMobileDev
 * with the caller's reqId. initUrl builds the query from the stored fields when the request is
 * sent.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLMobileDevice;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterMobileDevRequest extends _DevBaseGetRequest {

    private String mac;
    private String name;
    private String brand;
    private String model;
    private int type;
    private long regtime;
    
    public RegisterMobileDevRequest(XLDevice dev, String mac, String name,
            String brand, String model, int type, long regtime, final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        // Null strings become empty so that StringBuilder.append does not write the text null into
        // the URL.
        this.mac = (mac == null) ? "" : mac;
        this.name = (name == null) ? "" : name;
        this.brand = (brand == null) ? "" : brand;
        this.model = (model == null) ? "" : model;
        this.type = type;
        this.regtime = regtime;
        
       setListener(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String res = (String) response;
                try {
                    JSONObject resJsonObject = new JSONObject(res);
                    // A missing rtn field yields -1, the same code the error listener passes for a
                    // transport failure; -2 is kept for a body that is not valid JSON.
                    int rtn = resJsonObject.optInt("rtn", -1);
                    XLMobileDevice device = null;
                    // When devicelist is absent the callback still fires with the rtn and a null
                    // device.
                    JSONObject deviceJsonObject = resJsonObject.optJSONObject("devicelist");
                    if (deviceJsonObject != null) {
                        // Missing id and type default to 0.
                        int id = deviceJsonObject.optInt("id");
                        String mac = deviceJsonObject.optString("mac");
                        String name = deviceJsonObject.optString("name");
                        String brand = deviceJsonObject.optString("brand");
                        String model = deviceJsonObject.optString("model");
                        int type = deviceJsonObject.optInt("type", 0);
                        device = new XLMobileDevice(id, mac, name, brand, model, type);
                    }
                    listener.onRegisterMobileDev(rtn, "ok", reqId, device);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onRegisterMobileDev(-2, e.getMessage(), reqId, null);
                }
            }
    
        });
        setErrorListener(new Response.ErrorListener() {
    
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onRegisterMobileDev(-1, error.getMessage(), reqId, null);
            }
        });
       
    }

    @Override
    public String initUrl() {
        StringBuilder sb = new StringBuilder();
        // The first attempt targets the active domain and any retry the backup one; the query is
        // appended directly after it, so the domain must already end where parameters can start.
        String domain = isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2);
        sb.append(domain);
        sb.append("fname=dlna&opt=registerdevice");
        sb.append("&mac=").append(mac);
        sb.append("&name=").append(Uri.encode(name));
        sb.append("&brand=").append(Uri.encode(brand));
        sb.append("&model=").append(Uri.encode(model));
        sb.append("&type=");
        // only types 1..4 are sent; otherwise the value stays empty
        if (type > 0 && type < 5) {
            sb.append(type);
        }
        // For example, type 7 and regtime 100 end the URL with &type=&time=100&lastsynctime=0,
        // since lastsynctime is always sent as 0.
        sb.append("&time=").append(regtime);
        sb.append("&lastsynctime=").append(0);

        return sb.toString();
    }
}

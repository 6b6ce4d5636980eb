/*
 * Sends a device's sync time to the router. setData stores the id and timestamp, execute appends
 * them to a dlna updatesynctime GET, and the rtn and id from the JSON reply reach listeners
 * through onUpdateMobileDevSyncTime. Call setData first, or id and time are both sent as 0.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevUpdateMobileDevSyncReq extends XLRouterDevRequest {

    private int id;
    private long time;
    
    public XLRouterDevUpdateMobileDevSyncReq(XLRouterDevice reqDev) {
        super(reqDev);
        this.setReqType(101);
    }
    
    public void setData(int id, long time) {
        this.id = id;
        this.time = time;
    }
    
    @Override
    public void execute() {
        StringBuilder builder = new StringBuilder();
        builder.append("fname=dlna&opt=updatesynctime");
        builder.append("&id=").append(id);
        // The long is written in decimal as given, with no unit conversion, so the router receives
        // whatever unit the caller used.
        builder.append("&time=").append(time);
        String cmd = builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is decoded with the platform default charset.
                String content = new String(responseBody);
                try
                {
                    JSONObject obj = new JSONObject(content);
                    // A missing or non-numeric rtn or id becomes -1 through optInt's fallback.
                    int rtn = obj.optInt("rtn", -1);
                    int id = obj.optInt("id", -1);
                    fireListener(rtn, "", getReqid(), id);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // -2 marks an unparseable reply and -1 a transport failure; in both cases the
                    // id argument is -1.
                    fireListener(-2, e.getMessage(), getReqid(), -1);
                }
            }
            
            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                fireListener(-1, error.getMessage(), getReqid(), -1);
            }
        });
    }
    
    @Override
    public void fireEvent(XLDeviceListener lst, Object... args) {
        if(lst != null) {
            lst.onUpdateMobileDevSyncTime((Integer)args[0], (String)args[1], (Integer)args[2], (Integer)args[3]);
        }
    }

}

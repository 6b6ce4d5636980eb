/*
 * Renames a mobile device entry on the router. setData stores the id and name, execute sends them
 * as a dlna updatedevice GET, and the rtn and id from the JSON reply reach listeners through
 * onUpdateMobileDevName.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import android.net.Uri;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevUpdateMobileDevReq extends XLRouterDevRequest {

    private String name;
    private int id;
    
    public XLRouterDevUpdateMobileDevReq(XLRouterDevice reqDev) {
        super(reqDev);
        this.setReqType(101);
    }
    
    public void setData(int id, String name) {
        this.id = id;
        // A null name is stored as an empty string, so the query always carries a name value.
        this.name = name == null? "" : name;
    }
    
    @Override
    public void execute() {
        StringBuilder builder = new StringBuilder();
        builder.append("fname=dlna&opt=updatedevice");
        builder.append("&id=").append(id);
        // The name is percent-encoded so that spaces or ampersands cannot split the query; for
        // example "My Phone" is sent as name=My%20Phone.
        builder.append("&name=").append(Uri.encode(name));
        String cmd = builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                try
                {
                    JSONObject obj = new JSONObject(content);
                    // optInt supplies -1 when a key is missing or cannot be read as a number, so a
                    // reply without rtn or id reports -1 rather than failing.
                    int rtn = obj.optInt("rtn", -1);
                    int id = obj.optInt("id", -1);
                    fireListener(rtn, "", getReqid(), id);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Parse failures and transport failures both report -1 as the id, since no id
                    // could be read.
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
            lst.onUpdateMobileDevName((Integer)args[0], (String)args[1], (Integer)args[2], (Integer)args[3]);
        }
    }

}

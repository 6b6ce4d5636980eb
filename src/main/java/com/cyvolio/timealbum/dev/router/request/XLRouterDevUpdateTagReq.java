/*
 * Renames a tag on the router. setData stores the tag id and the new name, execute sends them as a
 * dlna updatetag GET, and the rtn and tag id from the JSON reply are reported through onUpdateTag.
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

public class XLRouterDevUpdateTagReq extends XLRouterDevRequest {
    
    private String name;
    private int tagid;
    
    public XLRouterDevUpdateTagReq(XLRouterDevice reqDev) {
        super(reqDev);
        this.setReqType(101);
    }
    
    public void setData(int tagid, String name) {
        this.name = name;
        this.tagid = tagid;
    }
    
    @Override
    public void execute() {
        StringBuilder builder = new StringBuilder();
        builder.append("fname=dlna").append("&opt=updatetag");
        builder.append("&tagid=").append(tagid);
        // The name is percent-encoded so that reserved characters stay inside the name parameter.
        builder.append("&name=").append(Uri.encode(name));
        String cmd = builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                try
                {
                    JSONObject obj = new JSONObject(content);
                    int rtn = obj.optInt("rtn", -1);
                    // If the reply omits tagid, the requested tagid is reported, so listeners get
                    // back the tag they asked about; rtn still falls back to -1.
                    int id = obj.optInt("tagid", tagid);
                    fireListener(rtn, "", getReqid(), id);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Unlike the mobile-device requests, failures here report the requested tagid
                    // instead of -1, which lets the listener match the failure to its tag.
                    fireListener(-2, e.getMessage(), getReqid(), tagid);
                }
            }
            
            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                fireListener(-1, error.getMessage(), getReqid(), tagid);
            }
        });
    }
    
    @Override
    public void fireEvent(XLDeviceListener lst, Object... args) {
        if(lst != null) {
            lst.onUpdateTag((Integer)args[0], (String)args[1], (Integer)args[2], (Integer)args[3]);
        }
    }

}

/*
 * Queries the router's SD card state with a dlna getsdinfo GET, fills an XLSdCard from the JSON
 * reply, and reports it with the rtn code through onQuerySdCardStatus. The reply body is logged
 * before it is parsed.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLSdCard;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterQuerySDCardStatus extends XLRouterDevRequest {
    
    public XLRouterQuerySDCardStatus(XLRouterDevice reqDev) {
        super(reqDev);
        this.setReqType(101);
    }
    
    @Override
    public void execute() {
        StringBuilder builder = new StringBuilder();
        // The trailing ampersand is placed here so that the command reads
        // fname=dlna&opt=getsdinfo.
        builder.append("fname=").append("dlna&");
        builder.append("opt=").append("getsdinfo");
        String cmd = builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                // Transport failures pass null, whereas parse failures pass an unfilled card.
                fireListener(-1, error.getMessage(), getReqid(), null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                XLLog.d("getsdinfo", "content=" + content);
                // The card is created before parsing so that the JSON error path can still hand
                // listeners an object, left with its default fields.
                XLSdCard sdCard = new XLSdCard();
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    int rtn = jsonObj.optInt("rtn");
                    // Card fields are copied only when rtn is 0, so a nonzero rtn reports an
                    // unfilled card; optInt and optLong give 0 for missing keys, so absent counts
                    // read as 0.
                    if (rtn == 0) {
                        sdCard.backupedfiles = jsonObj.optInt("backupedfiles");
                        sdCard.status = jsonObj.optInt("state");
                        sdCard.totalfiles = jsonObj.optInt("totalfiles");
                        sdCard.repeatFiles = jsonObj.optInt("repeatfiles");
                        sdCard.imageFiles = jsonObj.optInt("ifiles");
                        sdCard.videoFiles = jsonObj.optInt("vfiles");
                        sdCard.totalsize = jsonObj.optLong("size");
                        sdCard.usedsize = jsonObj.optLong("used");
                        sdCard.sdbrand = jsonObj.optString("sdbrand");
                    }
                    // The message is "ok" whatever rtn is, so callers must check the code.
                    fireListener(rtn, "ok", getReqid(), sdCard);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fireListener(-2, "json error", getReqid(), sdCard);
                }
            }
            
        });
    }
    
    @Override
    public void fireEvent(XLDeviceListener lst, Object... args) {
        if(lst != null) {
            lst.onQuerySdCardStatus((Integer)args[0], (String)args[1], (Integer)args[2], (XLSdCard)args[3]);
        }
    }

}

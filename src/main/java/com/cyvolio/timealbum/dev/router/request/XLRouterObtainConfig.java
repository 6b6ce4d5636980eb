/*
 * Fetches the router's backup directory settings with a dlna getcfg GET. It reports rtn, the raw
 * reply text and an XLDevConfig holding the mobile and SD card backup paths through
 * onObtainConfig. CFG_TYPE selects which part is requested. The constructor keeps the request at
 * ALL unless it is given a value from 0 to 2.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.timealbum.dev.XLDevConfig;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterObtainConfig extends XLRouterDevRequest {

    /**
     * These values are sent as the cfg query parameter.
     */
    public interface CFG_TYPE {
        public final static int ALL = 0;
        public final static int MOBILE_DIR = 1;
        public final static int SD_DIR = 2;
    }
    
    private int mCfgType = CFG_TYPE.ALL;
    
    public XLRouterObtainConfig(XLRouterDevice reqDev, int type) {
        super(reqDev);
        this.setReqType(101);
        // Out-of-range types are ignored, not rejected: new XLRouterObtainConfig(dev, 5) still
        // sends cfg=0.
        if (type <= CFG_TYPE.SD_DIR && type >= CFG_TYPE.ALL) {
            this.mCfgType = type;
        }
    }
    
    public XLRouterObtainConfig(XLRouterDevice reqDev) {
        this(reqDev, XLRouterObtainConfig.CFG_TYPE.ALL);
    }
    
    public void execute() {
        StringBuilder builder = new StringBuilder();
        builder.append("fname=").append("dlna");
        builder.append("&opt=").append("getcfg");
        builder.append("&cfg=").append(mCfgType);
        String cmd = builder.toString();
        this.getReqDev().getReqHandler().get(this, cmd, new BaseHttpClientListener() {
            
            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                // Transport failures pass a null config.
                fireListener(-1, error.getMessage(), getReqid(), null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                try {
                    JSONObject jsonObj = new JSONObject(content);
                    // If the reply has no rtn this yields 0, the same value the other requests use
                    // for success.
                    int errno = jsonObj.optInt("rtn");
                    XLDevConfig mConfig = new XLDevConfig();
                    // Missing paths become empty strings, never null.
                    mConfig.mobileBackupPath = jsonObj.optString("mpdir", "");
                    mConfig.sdcardBackupPath = jsonObj.optString("sddir", "");
                    // The second argument here is the whole reply body, not a short message.
                    fireListener(errno, content, getReqid(), mConfig);
                } catch (JSONException e) {
                    e.printStackTrace();
                    fireListener(-2, "json error", getReqid(), null);
                }
            }
        });
    }
    
    @Override
    public void fireEvent(XLDeviceListener lst, Object... args) {
        if(lst != null) {
            lst.onObtainConfig((Integer)args[0], (String)args[1], (Integer)args[2], (XLDevConfig)args[3]);
        }
    }

}

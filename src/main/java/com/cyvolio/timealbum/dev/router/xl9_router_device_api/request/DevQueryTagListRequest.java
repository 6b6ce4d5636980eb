/*
 * Gets a device's tag list, one page at a time. The URL only names the listtag operation. Type,
 * paging, sorting and the optional physics filter come from setParams and are supplied through
 * getParams. The response is parsed by Gson into DevQueryTagListResponse, and its taglist goes to
 * onQueryTagList as an array along with the start offset. Parse and network failures both report
 * -1 and a null array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryTagListResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询标签列表
 * {
 * "fname":"dlna",
 * "opt":"listtag"
 * }
 * <p/>
 * // 返回消息
 * {
 * "rtn":0,
 * "taglist":[
 * {"group":0,"tag":"未识别","level":0,"parents":[],"physics":6,"url":"","version":"75.203.-1881275638"},
 * {"group":0,"tag":"父母亲属","level":0,"parents":[],"physics":6,"url":"","version":"19.203.-1881275638"},
 * ...
 * ...
 * {"group":0,"tag":"孩子们","level":0,"parents":[],"physics":6,"url":"","version":"1.203.-1881275638"}
 * ]
 * }
 */
public class DevQueryTagListRequest extends _DevBaseGetRequest {
    /**
     * Passed back unchanged to every listener call, so the caller can tell which page a result
     * belongs to.
     */
    int start;
    private long type;
    private int count;
    private int sortby;
    private int tagType;
    private int sorttype;
    private Map<String, String> mMapParams;

    public DevQueryTagListRequest(XLDevice dev, final XLDeviceListener listener, final int reqId) {
        super(dev,null,null,null);
        setListener(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                DevQueryTagListResponse res = null;
                try {
                    res = GsonProvider.getInstance().getGson().fromJson(s, DevQueryTagListResponse.class);
                    // A null response object or null taglist throws here and is reported as -1
                    // "json error".
                    listener.onQueryTagList(res.rtn, "ok", reqId, res.taglist.toArray(new XLTag[res.taglist.size()]), start);
                } catch (Exception e) {
                    listener.onQueryTagList(-1, "json error", reqId, null, start);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onQueryTagList(-1, error.getMessage(), reqId, null, start);
            }
        });
    }

    /**
     * Call this before the first getParams call; the parameter map is built once and cached.
     */
    public void setParams(long type, int start, int count, int sortby, int sorttype, int tagType) {
        this.type = type;
        this.start = start;
        this.count = count;
        this.sortby = sortby;
        this.sorttype = sorttype;
        this.tagType = tagType;
    }

    @Override
    public String initUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2) : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=listtag");
        return builder.toString();
    }

    //参数
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Built on first use and then reused, so later setParams calls do not change what is sent.
        if (mMapParams == null) {
            mMapParams = new HashMap<>();
            mMapParams.put("type", String.valueOf(type));
            // Negative start values are sent as 0 (for example -5 sends "0"), but the listener
            // still gets the raw start.
            mMapParams.put("start", String.valueOf(start > 0 ? start : 0));
            mMapParams.put("count", String.valueOf(count));
            // sortby 0 sends "time" and any other value sends "name". sorttype 1 sends "up" and
            // any other value sends "down".
            mMapParams.put("sortby", sortby == 0 ? "time" : "name");
            mMapParams.put("sorttype", sorttype == 1 ? "up" : "down");
            // tagType -1 leaves out the physics filter.
            if (tagType != -1) {
                mMapParams.put("physics", String.valueOf(tagType));
            }
        }
        return mMapParams;
    }
}

/*
 * Builds a request that asks a router device for its tag list with thumbnails, and turns the JSON
 * reply into the older XLTagWithThumb array handed to XLDeviceListener.onQueryTagListWithFile.
 * Callers set paging, sorting and a tag filter through setParams before the request is sent, and
 * getParams turns them into the query map once and caches it. The response listener parses with
 * the shared Gson and converts each tag, attaching its thumbnail paths as XLWeakFile entries bound
 * to the same device. Parse and transport failures reach the same listener method with -1 and a
 * null array.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLTagWithThumb;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagWithThumbNew;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryTagListWithThumbResponse;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLWeakFile;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DevQueryTagListWithThumbRequest extends _DevBaseGetRequest {

    public DevQueryTagListWithThumbRequest(final XLDevice dev,
                                           final XLDeviceListener listener, final int reqId) {
        super(dev, null, null, null);
        // Allows 30 seconds per attempt and no retries, so a slow device ends in onErrorResponse
        // instead of a second send.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        setListener(new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    XLLog.d(TAG, "onResponse = " + response);
                    // Any exception in this block, including the null devResponse that Gson
                    // returns for empty input, falls to the catch and reports -1 with "json
                    // error".
                    DevQueryTagListWithThumbResponse devResponse = GsonProvider.getInstance().getGson()
                            .fromJson(response, DevQueryTagListWithThumbResponse.class);

                    // Null comes back when the reply has no taglist; the listener then gets a null
                    // array but still the device's rtn.
                    ArrayList<XLTagWithThumb> convertedTagList = convertToOldDataStructure(devResponse);
                    XLTagWithThumb[] tagList = null;
                    if (convertedTagList != null) {
                        tagList = convertedTagList.toArray(new XLTagWithThumb[convertedTagList.size()]);
                    }
                    // start is the raw value from setParams, not the clamped value sent by
                    // getParams, so a negative start comes back as given.
                    listener.onQueryTagListWithFile(devResponse.rtn, "ok", reqId, tagList, start);
                } catch (Exception e) {
                    listener.onQueryTagListWithFile(-1, "json error", reqId, null, start);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onQueryTagListWithFile(-1 , error.getMessage(), reqId, null, start);
            }
        });
    }

    /**
     * Maps each XLTagWithThumbNew to an XLTagWithThumb in the same order, URL-decoding the name as
     * UTF-8 and copying the id, time, counts and physics field. It returns null, not an empty
     * list, when the response or its taglist is null; an empty taglist gives an empty list.
     */
    final ArrayList<XLTagWithThumb> convertToOldDataStructure(DevQueryTagListWithThumbResponse response) {

        ArrayList<XLTagWithThumb> convertedTagList = null;
        if (response != null && response.taglist != null) {
            convertedTagList = new ArrayList<XLTagWithThumb>();

            for (XLTagWithThumbNew tag : response.taglist) {
                XLTagWithThumb mTagWithThumb = new XLTagWithThumb();
                mTagWithThumb.tag.tagId = tag.tagId;
                mTagWithThumb.tag.name = URLCoder.decode(tag.name, "UTF-8");
                mTagWithThumb.tag.createTime = tag.createTime;
                mTagWithThumb.tag.imageCount = tag.imageCount;
                mTagWithThumb.tag.videoCount = tag.videoCount;
                mTagWithThumb.tag.physics = tag.physics;

                // Each thumbnail path becomes one XLWeakFile for this request's device, so a tag
                // with three paths gets a three-element filelist; a null thumb_path_list throws,
                // and the caller then reports a json error.
                mTagWithThumb.filelist = new XLFile[tag.thumb_path_list.size()];
                for (int i = 0; i < tag.thumb_path_list.size(); i++){
                    XLWeakFile wfile = new XLWeakFile(this.getReqDev());
                    wfile.setBitmapPath(tag.thumb_path_list.get(i));
                    mTagWithThumb.filelist[i] = wfile;
                }
                convertedTagList.add(mTagWithThumb);
            }
        }

        return convertedTagList;
    }

    private long type = 0L;
    /**
     * Package-private so the listeners can echo it back with the result.
     */
    int start;
    private int count;
    private int thumbcount;
    private int sortby; // 0 : time 1: name
    private int sorttype; // 1 : up 0 : down
    private int tagId;

    private Map<String, String> mMapParams;

    /**
     * Call before the request is sent: getParams copies these values into its map on the first
     * call, and later changes are not sent.
     */
    public void setParams(long type, int start, int count, int thumballcount,
                          int sortby, int updown, int tagId) {
        this.type = type;
        this.start = start;
        this.count = count;
        this.thumbcount = thumballcount;
        this.sortby = sortby;
        this.sorttype = updown;
        this.tagId = tagId;
    }

    @Override
    public String initUrl() {

        StringBuilder url = new StringBuilder();
        if (isFirstTry()) {
                url.append(XLUrlRefrence.getActiveDomain(this.getReqDev(),
                        1,
                        2));
        } else {
                url.append(XLUrlRefrence.getBackupDomain(this.getReqDev(),
                        1,
                        2));
        }
        url.append("fname=dlna&opt=listtagwiththumbnail");
        return url.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {

        // Built once and reused, so every later call returns the same map.
        if (null == mMapParams) {
            mMapParams = new HashMap<String, String>();
            mMapParams.put("type", String.valueOf(this.type));
            // Negative start, count and thumbnail count are sent as 0, while tagId is left out
            // entirely unless it is positive.
            mMapParams.put("start", String.valueOf(this.start > 0 ? this.start
                    : 0));
            if (this.tagId > 0) {
                mMapParams.put("tagId", String.valueOf(this.tagId));
            }
            mMapParams.put("count", String.valueOf(this.count > 0 ? this.count
                    : 0));
            mMapParams.put("thumbnailcount", String.valueOf(this.thumbcount >0 ? this.thumbcount: 0));
            // sortby 0 sends "time" and any other value "name"; sorttype 1 sends "up" and any
            // other value "down", so sortby 2 with updown 0 sends name and down.
            mMapParams.put("sortby", this.sortby == 0 ? "time" : "name");
            mMapParams.put("sorttype", this.sorttype == 1 ? "up" : "down");
        }
        return mMapParams;
    }
}

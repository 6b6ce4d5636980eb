/*
 * Lists the photos and videos stored on a device within a time range, in pages. A caller builds
 * the request with a listener and request id, then calls setData before the parameters are first
 * read. initUrl picks the device address and fixes the query, while getParams turns the stored
 * fields into request parameters with defaults for out-of-range values. A successful reply is
 * parsed with Gson, and each album entry becomes an image or video file object. Every outcome goes
 * to onObtainFileListByTimeSgm: the reply's status for success, -1 for a parse failure and -2 for
 * a network error.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.Album;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainFileListResponse;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImage;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取byTime的文件列表
 *
 * 参数starttime，endtime 单位s：秒数，start起始位置（默认是0），
 *   count返回文件个数（默认是100）
 */
public class DevObtainFileListByTimeSgmRequest extends _DevBaseGetRequest {
    /**
     * Built on the first getParams call and then reused, so setData calls made after that do not
     * change what is sent.
     */
    private Map<String, String> mMapParams;

    private long starttime;
    private long endtime;
    private int start;

    private int count;
    private int sortby;
    private boolean descending;
    private int tagid;
    private long type;
    /**
     * Sent as the count when the caller passes zero or a negative count.
     */
    private final static int DEFAULT_GET_COUNT = 100;

    public DevObtainFileListByTimeSgmRequest(XLDevice dev, final XLDeviceListener
            listener, final int reqId) {
        super(dev, null, null, null);
        setListener(new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                XLLog.d(TAG, "onResponse = " + s);
                List<XLFile> xlFiles = new ArrayList<>();
                try {
                    DevObtainFileListResponse response = GsonProvider.getInstance().getGson()
                            .fromJson(s, DevObtainFileListResponse.class);
                    // Entries that are neither image nor video are skipped, so the array handed on
                    // can be shorter than albumlist and than response.total. A null albumlist
                    // throws here and is reported as a parse failure.
                    for (Album item : response.albumlist) {
                        if (item.isImage()) {
                            xlFiles.add(XLImage.newFromEntityAlbum(getReqDev(), item));
                        } else if (item.isVideo()) {
                            xlFiles.add(XLVideo.newFromEntityAlbum(getReqDev(), item));
                        }
                    }
                    // The reply's rtn is passed through as the status with the message "ok", even
                    // when rtn is nonzero.
                    listener.onObtainFileListByTimeSgm(response.rtn, "ok", reqId, response.total, xlFiles
                            .toArray(new XLFile[xlFiles.size()]));
                } catch (Exception e) {
                    // Malformed JSON, a null reply or a failing conversion all end here, with
                    // status -1, total 0 and no files.
                    listener.onObtainFileListByTimeSgm(-1, "json error", reqId, 0, null);
                }
            }
        });
        setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors are reported with status -2 and the error's message, which can be
                // null.
                listener.onObtainFileListByTimeSgm(-2, volleyError.getMessage(), reqId, 0, null);
            }
        });
    }

    /**
     * Stores the values only; clamping and defaults are applied later, in getParams.
     */
    public void setData(long starttime, long endtime,int start, int count, int sortby, boolean
            descending,int tagid, long type) {
        this.starttime = starttime;
        this.endtime = endtime;
        this.start =start;
        this.count = count;
        this.sortby = sortby;
        this.descending = descending;
        this.tagid = tagid;
        this.type = type;
    }

    @Override
    public String initUrl() {

        StringBuilder sb = new StringBuilder();
        // The first attempt uses the active domain and retries use the backup domain. The fixed
        // query is appended directly to the returned domain.
        sb.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 1, 2)
                : XLUrlRefrence.getBackupDomain(getReqDev(), 1, 2))
                .append("fname=dlna&opt=get");
        return sb.toString();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mMapParams == null) {
            mMapParams = new HashMap<>();
            mMapParams.put("starttime", String.valueOf(starttime));
            mMapParams.put("endtime", String.valueOf(endtime));
            // For example, start -5 with count 0 is sent as start "0" and count "100".
            mMapParams.put("start", String.valueOf(start > 0 ? start : 0));
            mMapParams.put("count", String.valueOf(count > 0 ? count : DEFAULT_GET_COUNT));
            // A sortby value other than 0 or 1 leaves the sortby key out entirely.
            if (sortby == 0) {
                mMapParams.put("sortby", "time");
            } else if (sortby == 1) {
                mMapParams.put("sortby", "name");
            }

            mMapParams.put("sorttype", descending ? "down" : "up");
            // A negative tagid is sent as "0", while type is sent unchanged.
            mMapParams.put("tagid", String.valueOf(tagid >= 0 ? tagid : 0));
            mMapParams.put("type", String.valueOf(type));
        }
        return mMapParams;
    }

}

/*
 * Builds a POST request that sends the device a list of media ids and a list type, with
 * opt=adjustimageorder. The constructor turns the id array into a bracketed string, and getParams
 * later sends that string as the id and type form fields. Success and error are reported through
 * listeners that receive the callback and request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdjustImageOrderRequest extends DevCachedUrlRequest {
    static final String TAG = AdjustImageOrderRequest.class.getSimpleName();

    private String idList = "";
    private Map<String, String> params;
    /**
     * Stays 2 when buildIdList finds no usable ids, because the caller's type is then ignored.
     */
    private int listType = 2;

    public AdjustImageOrderRequest(XLDevice reqDev, long[] mediaIds, int mYtpe, DeviceCallback deviceCallback, int request_id) {
        super(reqDev, null, null, null);
        buildIdList(mediaIds, mYtpe);
        setListener(new AdjustImageOrderListener(this, deviceCallback, request_id));
        setErrorListener(new AdjustImageOrderErrorListener(this, deviceCallback, request_id));
    }

    /**
     * Skips zero ids and formats the rest as a JSON-like array. Example: {5, 0, 7} gives "[5,7]".
     * A null, empty or all-zero array leaves idList as "".
     */
    private void buildIdList(long[] mediaIdsPram, int mYtpe) {
        if (null == mediaIdsPram
                || mediaIdsPram.length <= 0) {
            return;
        }

        List<Long> mediaIds = new LinkedList<Long>();
        for (long id : mediaIdsPram) {
            if (id != 0)
                mediaIds.add(id);
        }

        if (mediaIds.size() <= 0)
            return;

        listType = mYtpe;

        idList = String.format("[%d", mediaIds.get(0));
        for (int i = 1; i < mediaIds.size(); i++) {
            idList = String.format("%s,%d", idList, mediaIds.get(i));
        }
        idList = String.format("%s]", idList);
    }

    /**
     * Post method parameters
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The map is built once and reused on later calls, so id and type must be final before the
        // first call.
        if (params == null) {
            params = new HashMap<String, String>();
            params.put("id",idList);
            params.put("type",String.valueOf(listType));
        }
        return params;
    }

    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // When isFirstTry() is true the URL comes from buildUrl; otherwise it comes from
        // buildPreferredUrl.
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        sb.append("fname=dlna&opt=adjustimageorder");
        return sb.toString();
    }

}

/*
 * Builds the device URL for the dlna updatesynctime operation, carrying a sync task id and time as
 * query parameters. Replies go to UpdateSyncTimeSuccessListener or UpdateSyncTimeErrorListener
 * under the caller's request id.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;

public class UpdateSyncTimeRequest extends DevCachedUrlRequest {

    private long time; //同步时间
    private int id;  //同步任务的id

    public UpdateSyncTimeRequest(final XLDevice dev, final long time, final int id, final DeviceCallback callback, final int reqid){
        super(dev, null, null, null);
        this.id = id;
        this.time = time;
        setListener(new UpdateSyncTimeSuccessListener(this, callback, reqid));
        setErrorListener(new UpdateSyncTimeErrorListener(this, callback, reqid));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder builder = new StringBuilder();
        // The first attempt uses buildUrl and a retry uses buildPreferredUrl, both with arguments
        // (1, 2).
        builder.append(isFirstTry()
                ? DeviceUrls.buildUrl(getReqDev(), 1, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        builder.append("fname=dlna&opt=updatesynctime");
        // Appended unencoded after the opt value. For example, id 7 and time 1500 end the URL with
        // opt=updatesynctime&id=7&time=1500.
        builder.append("&id=").append(id);
        builder.append("&time=").append(time+"");

        return builder.toString();
    }
}

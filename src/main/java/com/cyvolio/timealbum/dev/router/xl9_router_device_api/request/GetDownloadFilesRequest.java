/*
 * Requests one page of downloadable files from a device, filtered by a numeric file type. The
 * callback constructor also sets a fixed Volley retry policy and wires the listener classes. The
 * plain constructor does neither and backs the getDownloadFiles Observable factory. getBaseUrl
 * reads the three stored parameters on each attempt.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDownloadFilesResponse;

import rx.Observable;

/**
 * 获取浏览可下载列表
 *
 */
public class GetDownloadFilesRequest extends DevCachedUrlRequest {

    /**
     * 请求参数
     */
    private int start;
    private int count;
    private int fileType;

    /**
     * @param dev       设备
     * @param start     start
     * @param count     count
     * @param fileType  文件类型
     * @param listener  回调监听
     * @param requestId 请求ID
     */
    public GetDownloadFilesRequest(XLDevice dev, int start, int count, int fileType, DeviceCallback listener, int requestId) {
        super(dev, null, null, null);
        this.start = start;
        this.count = count;
        this.fileType = fileType;
        // 30 秒超时，不重试
        this.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        this.setListener(new GetDownloadFilesListener(this, listener, requestId));
        this.setErrorListener(new GetDownloadFilesErrorListener(this, listener, requestId));
    }


    /**
     * 获取浏览可下载列表
     *
     * @param dev       设备
     * @param start     start
     * @param count     count
     * @param fileType  文件类型
     */
    public GetDownloadFilesRequest(XLDevice dev, int start, int count, int fileType) {
        super(dev, null, null, null);
        this.start = start;
        this.count = count;
        this.fileType = fileType;
    }

    public static Observable<DevGetDownloadFilesResponse> getDownloadFiles(XLDevice dev, int start, int count, int fileType) {
        return new GetDownloadFilesRequest(dev, start, count, fileType).getJsonResponseObservable(DevGetDownloadFilesResponse.class);
    }


    /**
     * 获取浏览可下载列表
     */
    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // First attempts use DeviceUrls.buildUrl and later ones buildPreferredUrl, both called
        // with the arguments 1 and 3.
        if(isFirstTry()){
            sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 3));
        }else {
            sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 3));
        }
        // For start 0, count 20 and fileType 1, the query reads
        // "fname=dlna&opt=getdownloadfiles&start=0&count=20&filetype=1".
        sb.append("fname=dlna&opt=getdownloadfiles&start=").append(start);
        sb.append("&count=").append(count);
        sb.append("&filetype=").append(fileType);
        return sb.toString();
    }
}

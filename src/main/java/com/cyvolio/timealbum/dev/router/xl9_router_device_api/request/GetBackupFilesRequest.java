/*
 * Requests one page of backed-up files from a device, chosen by start offset, page size and
 * backup-device id. Both constructors store the parameters through setParams, and getBaseUrl reads
 * them only when it builds the query. The callback constructor wires the listener classes, while
 * the plain one serves the getBackupFiles Observable factory.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;

import rx.Observable;

/**
 * 获取浏览备份列表
 *
 */
public class GetBackupFilesRequest extends DevCachedUrlRequest {

    /**
     * 请求参数
     */
    private int start;
    private int count;
    private String devId;


    /**
     * 构造函数
     *
     * @param dev 备份设备
     * @param start start
     * @param count count
     * @param listener 回调
     * @param requestId 请求ID
     */
    public GetBackupFilesRequest(XLDevice dev, int start, int count, String devId,
                                 DeviceCallback listener, int requestId) {
        super(dev, null, null, null);
        setParams(start, count, devId);
        this.setListener(new GetBackupFilesListener(this, listener, requestId));
        this.setErrorListener(new GetBackupFilesErrorListener(this, listener, requestId));
    }

    private void setParams(int start, int count, String devId){
        this.start = start;
        this.count = count;
        this.devId = devId;
    }

    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();

        // First attempts use DeviceUrls.buildUrl for the prefix and retries use buildPreferredUrl;
        // the paging query is the same for both.
        if(isFirstTry()){
            sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
        }else {
            sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        }
        sb.append("fname=dlna&opt=getbackupfiles&start=");
        sb.append(start);
        sb.append("&count=");
        sb.append(count);
        sb.append("&devid=");
        // A null or empty devId yields an empty value, so start 0, count 50 and no devId end in
        // "start=0&count=50&devid=".
        sb.append(TextUtils.isEmpty(devId) ? "" : devId);
        return sb.toString();
    }

    public GetBackupFilesRequest(XLDevice dev, int start, int count, String devId) {
		super(dev, null, null, null);
		setParams(start, count, devId);
	}

	public static Observable<DevGetBackupFilesResponse> getBackupFiles(XLDevice dev, int start,
			int count, String devId) {
		return new GetBackupFilesRequest(dev, start, count, devId).getJsonResponseObservable(DevGetBackupFilesResponse.class);
	}
}

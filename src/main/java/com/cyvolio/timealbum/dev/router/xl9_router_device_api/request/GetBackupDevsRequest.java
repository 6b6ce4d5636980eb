/*
 * Builds the device URL that asks for the list of backup devices. The result arrives either
 * through a callback pair wired to the listener classes or as an Observable of
 * DevGetBackupDevsResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupDevsResponse;

import rx.Observable;

/**
 * 获取备份设备列表
 *
 */
public class GetBackupDevsRequest extends DevCachedUrlRequest {

    /**
     * 构造函数
     *
     * @param dev 备份设备
     * @param listener 回调
     * @param requestId 请求ID
     */
    public GetBackupDevsRequest(XLDevice dev, DeviceCallback listener, int requestId) {
        super(dev, null, null, null);
        this.setListener(new GetBackupDevsListener(this, listener, requestId));
        this.setErrorListener(new GetBackupDevsErrorListener(this, listener, requestId));
    }


    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // On the first attempt the prefix comes from DeviceUrls.buildUrl, and on later attempts
        // from buildPreferredUrl; the query text below is appended unchanged in both cases.
        if(isFirstTry()){
            sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
        }else {
            sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        }
        sb.append("fname=dlna&opt=getbackupdevs");
        return sb.toString();
    }

    /**
     * Sets no listeners; getBackupDevs uses this constructor and hands the response class to
     * getJsonResponseObservable instead.
     */
    public GetBackupDevsRequest(XLDevice dev) {
		super(dev, null, null, null);
	}
    
    public static Observable<DevGetBackupDevsResponse> getBackupDevs(XLDevice dev) {
    	return new GetBackupDevsRequest(dev).getJsonResponseObservable(DevGetBackupDevsResponse.class);
    }
}

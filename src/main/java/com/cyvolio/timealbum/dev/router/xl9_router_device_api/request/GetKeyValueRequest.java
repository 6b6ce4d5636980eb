/*
 * Reads one configuration value from a device by key. The result comes either through the listener
 * pair wired by the callback constructor or through the getKeyValue Observable built on the plain
 * constructor.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetKeyValueResponse;

import rx.Observable;

/**
 * 获取配置信息
 *
 */
public class GetKeyValueRequest extends DevCachedUrlRequest {

    private String key;

    /**
     * 构造函数
     *
     * @param dev 设备
     * @param listener 监听器
     * @param requestId 请求ID
     */
    public GetKeyValueRequest(XLDevice dev, String key, DeviceCallback listener, int requestId) {
        super(dev, null, null, null);
        this.key = key;
        this.setListener(new GetKeyValueListener(this, listener, requestId));
        this.setErrorListener(new GetKeyValueErrorListener(this, listener, requestId));
    }

    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // First attempts use DeviceUrls.buildUrl for the prefix, and later ones buildPreferredUrl.
        if(isFirstTry()){
            sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
        }else {
            sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        }

        // The key is appended as given, so key "name" yields "fname=dlna&opt=getvalue&key=name",
        // and a null key becomes the text "null".
        sb.append("fname=dlna&opt=getvalue&key=").append(key);

        return sb.toString();
    }

    /**
     * Sets no listeners; results go through getJsonResponseObservable instead.
     */
    public GetKeyValueRequest(XLDevice dev, String key) {
		super(dev, null, null, null);
		this.key = key;
	}
    
    public static Observable<DevGetKeyValueResponse> getKeyValue(XLDevice dev, String key) {
    	return new GetKeyValueRequest(dev, key).getJsonResponseObservable(DevGetKeyValueResponse.class);
    }
}

/*
 * Asks a device to upload its log file through a GET to the uploadlog operation with no further
 * parameters. The reply is exposed as an Rx Observable of DevUploadLogFileResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUploadLogFileResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DevUploadLogFileRequest extends _DevBaseGetRequest {

    /**
     * 构造函数
     *
     * @param dev      目标设备
     */
    public DevUploadLogFileRequest(XLDevice dev) {
        super(dev, null, null, null);
    }

    @Override
    protected String initUrl() {
        StringBuilder sb = new StringBuilder();

        // Same active-then-backup domain choice as the other requests, but it passes 10 instead of
        // 1 as the first argument and adds no fname parameter.
        sb.append(isFirstTry() ? XLUrlRefrence.getActiveDomain(getReqDev(), 10, 2) :
                XLUrlRefrence.getBackupDomain(getReqDev(), 10, 2));
        sb.append("opt=uploadlog");
        return sb.toString();
    }


    /**
     * 创建 Observable<DevUploadLogFileResponse>
     *
     * @param dev      目标设备
     */
    public static Observable<DevUploadLogFileResponse> getObservable(XLDevice dev) {

        // The request is subscribed on the io scheduler and results are delivered on the Android
        // main thread, so subscribers can update the UI directly.
        return new DevUploadLogFileRequest(dev)
                .getJsonResponseObservable(DevUploadLogFileResponse.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Asks a device to upload its logs and offers the call only as an Observable of
 * DevUploadLogFileResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUploadLogFileResponse;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 上传日志到服务器
 *
 */
public class UploadLogFileRequest extends DevCachedUrlRequest {

	
	public UploadLogFileRequest(XLDevice dev) {
		super(dev, null, null, null);
		
	}

	@Override
	protected String getBaseUrl() {
		StringBuilder s = new StringBuilder();
		// First attempts use DeviceUrls.buildUrl and later ones buildPreferredUrl, both with the
		// arguments 10 and 2; "&opt=uploadlog" is appended to either prefix.
		if(isFirstTry()){
			s.append(DeviceUrls.buildUrl(getReqDev(), 10, 2));
		}else {
			s.append(DeviceUrls.buildPreferredUrl(getReqDev(), 10, 2));
		}
		s.append("&opt=uploadlog");
		return s.toString();
	}

	public static Observable<DevUploadLogFileResponse> uploadLog(XLDevice dev) {
		// The request runs on the RxJava io scheduler and results are delivered on the Android
		// main thread, so subscribers may update the UI directly.
		return new UploadLogFileRequest(dev)
				.getJsonResponseObservable(DevUploadLogFileResponse.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}
	
}

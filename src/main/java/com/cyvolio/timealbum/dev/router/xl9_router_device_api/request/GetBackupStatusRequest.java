/*
 * Asks a device whether a file, named by full path and size, is already backed up for a given
 * backup-device id. setParams stores the parameters, and getBaseUrl turns them into a query on
 * each attempt. Results arrive through the callback listeners, a blocking sendSyncRequest, or an
 * Observable whose retry can be switched off. Two helpers join folder and file name with a slash
 * before storing the result.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.support.annotation.NonNull;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupStatusResponse;

import rx.Observable;

/**
 * 获取备份状态：是否已经备份
 *
 */
public class GetBackupStatusRequest extends DevCachedUrlRequest {

    private String filename;
    private long fileSize;
    private String devId;

    /**
     * 异步请求构造器
     *
     * @param dev 设备
     * @param filename 完整文件名
     * @param fileSize 文件大小
     * @param devId 备份设备ID
     * @param listener 回调
     * @param requestId 请求ID
     */
    public GetBackupStatusRequest(XLDevice dev,
                                  String filename, long fileSize, String devId, DeviceCallback listener,
                                  int requestId) {
        super(dev, null, null, null);
        this.setParams(filename, fileSize, devId);
        this.setListener(new GetBackupStatusListener(this, listener, requestId));
        this.setErrorListener(new GetBackupStatusErrorListener(this, listener, requestId));
    }

    private void setParams(String filename, long fileSize, String devId){
        this.filename = filename;
        this.fileSize = fileSize;
        this.devId = devId;
    }

    @Override
    protected String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        // First attempts take the prefix from DeviceUrls.buildUrl, and later ones from
        // buildPreferredUrl.
        if(isFirstTry()){
            sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
        }else {
            sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
        }

        sb.append("fname=dlna&opt=getbackupstatus");
        sb.append("&filename=");
        // filename and devId are appended as given; a null devId becomes the text "null", because
        // StringBuilder.append writes null that way.
        sb.append(filename);
        sb.append("&filesize=");
        sb.append(fileSize);
        sb.append("&devid=");
        sb.append(devId);

        XLLog.i(TAG, "initUrl :" + sb.toString());
        return sb.toString();
    }
    
    public GetBackupStatusRequest(XLDevice dev, String filename, long fileSize, String devId) {
		super(dev, null, null, null);
		setParams(filename, fileSize, devId);
	}

	/**
     * 获取云盘备份文件是否已经备份到对端
     */
    public static DevGetBackupStatusResponse getBackupStatusSync(XLDevice dev,
			@NonNull String folder, String filename, long fileSize, String devId) {
		// A folder of "/photos" and a filename of "a.jpg" give "/photos/a.jpg"; an empty folder
		// gives "/a.jpg".
		String filename$ = folder + "/" + filename;
    	return new GetBackupStatusRequest(dev, filename$, fileSize, devId).sendSyncRequest(DevGetBackupStatusResponse.class);
    }
    
    /**
     * Joins the path the same way getBackupStatusSync does; getBackupStatusObservable uses this
     * constructor.
     */
    public GetBackupStatusRequest(XLDevice dev, @NonNull  String folder, String filename, long fileSize, String devId) {
		super(dev, null, null, null);
		setParams(folder + "/" + filename, fileSize, devId);
	}
    
    public static Observable<DevGetBackupStatusResponse> getBackupStatusObservable(boolean shouldRetry, XLDevice dev,
			@NonNull String folder, String filename, long fileSize, String devId) {
    	// The retry flag is set on the request before getJsonResponseObservable is called on it.
    	return new GetBackupStatusRequest(dev, folder, filename, fileSize, devId).setShouldRetry(shouldRetry)
    			.getJsonResponseObservable(DevGetBackupStatusResponse.class);
    }
}

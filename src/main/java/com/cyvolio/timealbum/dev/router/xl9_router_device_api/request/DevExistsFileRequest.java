/*
 * Asks the device whether a file or directory exists with opt=test_file, passing path, size and a
 * directory flag in the URL. You can use the callback constructor with listeners, or call
 * checkFileExists, which maps the raw response through ParseExistsFileFunc into
 * DevExistFileResponse.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevExistFileResponse;

import rx.Observable;

public class DevExistsFileRequest extends DevCachedUrlRequest {
    static final String TAG = DevExistsFileRequest.class.getSimpleName();

    String filePath = null;
    long fileSize = 0;

    public DevExistsFileRequest(XLDevice reqDev, String filePath, long fileSize, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        this.filePath = filePath;
        this.fileSize = fileSize;
        setListener(new ExistsFileSuccessListener(this, deviceCallback, requestId));
        setErrorListener(new ExistsFileErrorListener(this, deviceCallback, requestId));
    }

    /**
     * Sets no listeners; checkFileExists uses this constructor.
     */
    public DevExistsFileRequest(XLDevice reqDev, String filePath, long fileSize) {
        super(reqDev, null, null, null);
        this.filePath = filePath;
        this.fileSize = fileSize;
    }


    public static Observable<DevExistFileResponse> checkFileExists(XLDevice device, String filePath, long fileSize) {
        return new DevExistsFileRequest(device, filePath, fileSize)
            .getRawResponseObservable()
            .map(new ParseExistsFileFunc());
    }

    @Override
    public String getBaseUrl() {
        // A trailing slash marks a directory. For example, "/photos/" sends dirflag=1 and
        // "/photos/a.jpg" sends dirflag=0. filePath must be non-null here.
        boolean bDir = filePath.endsWith("/");
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 2, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 2, 2));

        // The same encoded path is used in the URL and in the log line below.
        String szPath = Uri.encode(filePath);
        // fileSize is sent as given, and incre is always 0.
        sb.append("fname=storage&opt=test_file").append("&filename=").append(szPath)
                .append("&filesize=").append(fileSize)
                .append("&dirflag=").append(bDir ? 1 : 0)
                .append("&incre=0")
                .append("&function=get");

        XLLog.d(TAG, "url = " + sb.toString() + String.format(";  fileexist : %s", szPath));
        return sb.toString();
    }
}

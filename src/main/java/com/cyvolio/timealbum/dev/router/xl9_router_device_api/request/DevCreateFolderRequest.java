/*
 * Asks the device to create a directory path recursively with opt=recursive_mkdir, passing the
 * path in the URL. There are two usage styles: the callback constructor installs listeners, while
 * createFolder builds a request without listeners and maps its raw response through
 * ParseCreateFolderFunc.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevCreateFolderResponse;

import rx.Observable;

public class DevCreateFolderRequest extends DevCachedUrlRequest {
    private static final String TAG = DevCreateFolderRequest.class.getSimpleName();

    String folderPath = null;

    public DevCreateFolderRequest(XLDevice reqDev, String folderPath, DeviceCallback deviceCallback, int requestId) {
        super(reqDev, null, null, null);
        this.folderPath = folderPath;
        setListener(new CreateFolderSuccessListener(this, deviceCallback, requestId));
        setErrorListener(new CreateFolderErrorListener(this, deviceCallback, requestId));
    }

    /**
     * Leaves the listeners unset; createFolder relies on the raw response observable instead.
     */
    public DevCreateFolderRequest(XLDevice reqDev, String folderPath) {
        super(reqDev, null, null, null);
        this.folderPath = folderPath;
    }

    /**
     * Returns an Observable that emits the parsed DevCreateFolderResponse.
     */
    public static Observable<DevCreateFolderResponse> createFolder(XLDevice device, String folderPath){
        return new DevCreateFolderRequest(device, folderPath)
            .getRawResponseObservable()
            .map(new ParseCreateFolderFunc());
    }
    @Override
    public String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 2, 2)
                : DeviceUrls.buildPreferredUrl(getReqDev(), 2, 2));

        XLLog.d(TAG, "initUrl-> mFolderPath:" + folderPath);

        // Uri.encode also escapes slashes and spaces. For example, "/a b" becomes "%2Fa%20b".
        String szPath = Uri.encode(folderPath);
        // function=set is appended after dirpath.
        sb.append("fname=storage&opt=recursive_mkdir").append("&dirpath=").append(szPath).append("&function=set");

        return sb.toString();
    }

}

/*
 * Queries the device's photo album listing for one path, with the mode choosing what the reply
 * carries. getPhotoAlbum is the entry point: it builds the request and returns an Observable that
 * parses the JSON reply into DevGetPhotoAlbumResponse. For that reason no callback listeners are
 * set here.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import android.net.Uri;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;

import rx.Observable;

public class DevGetPhotoAlbumRequest extends DevCachedUrlRequest {

    private String path;
    private PhotoAlbumMode type;

    public DevGetPhotoAlbumRequest(XLDevice device, String path, PhotoAlbumMode type) {
        super(device, null, null, null);
        this.path = path;
        this.type = type;
    }

    @Override
    protected String getBaseUrl() {
        // Example: path "/a b" with BothFilePathThumb yields the prefix followed by
        // "fname=dlna&opt=getphotoalbum&path=%2Fa%20b&type=1".
        return new StringBuilder().append(buildUrlPrefix())
                .append("fname=dlna&opt=getphotoalbum")
                .append("&path=")
                .append(Uri.encode(path))
                .append("&type=")
                .append(type.getValue())
                .toString();
    }

    private String buildUrlPrefix() {
        // Picks the URL builder by the base class's first-try flag, so a retry goes to the
        // preferred address.
        return isFirstTry() ? DeviceUrls.buildUrl(getReqDev(), 1,
                2) : DeviceUrls.buildPreferredUrl(getReqDev(), 1,
                2);
    }

    public static Observable<DevGetPhotoAlbumResponse> getPhotoAlbum(XLDevice device, String
            path, PhotoAlbumMode mode) {
        //通过RxJava构造Observable对象，并返回
        DevGetPhotoAlbumRequest request = new DevGetPhotoAlbumRequest(device, path, mode);
        return request.getJsonResponseObservable(DevGetPhotoAlbumResponse.class);
    }

    /**
     * The stored number, not the ordinal, goes into the type parameter; here 0, 1 and 2 match the
     * declaration order.
     */
    public enum PhotoAlbumMode {
        OnlyFilePath(0),
        BothFilePathThumb(1),
        OnlyCount(2);

        private int value;

        PhotoAlbumMode(int v) {
            value = v;
        }

        public int getValue() {
            return this.value;
        }

    }

}

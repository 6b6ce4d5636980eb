/*
 * Builds two URLs for a device file from its path and size. On a remote device, each URL is a
 * dlna.csp getfiledata query against UrlConfig.dtBaseUrl. Otherwise, each is the min or full
 * thumbnail path from ThumbPaths mapped through transformString. The instance getters forward to
 * the static builders with the stored device and fileInfo, and FileItemBase adds the plain device
 * URL and the local name.
 */
package com.cyvolio.timealbum.dev.xl_file.a.a;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.a.FileInfo;
import com.cyvolio.timealbum.dev.xl_file.a.ThumbPaths;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

/**
 * 负责设备dlna文件url的构造
 */
public class DlnaFileUrl extends FileItemBase {

    /**
     * Kept beside the provider in FileItemBase because the builders need getSize, which
     * UrlProvider lacks.
     */
    FileInfo fileInfo;

    public DlnaFileUrl(@NonNull XLDevice device, @NonNull FileInfo fileInfo) {
        super(device, fileInfo);
        this.fileInfo = fileInfo;
    }

    public String getAscUrl() {
        return buildAscUrl(device, fileInfo);
    }

    public String getDescUrl() {
        return buildDescUrl(device, fileInfo);
    }

    /**
     * 升序地址（order=1），非远程时为缩略图路径
     */
    public static String buildAscUrl(XLDevice device, @NonNull FileInfo fileInfo) {
        String urlString;

        // The remote query differs from buildDescUrl only in order=1, and it reads the user id
        // from the logged-in user held by LoginHelper.
        if (device.isRemote()) {
            StringBuffer sb = new StringBuffer();
            sb.append(UrlConfig.dtBaseUrl);
            sb.append("/dlna.csp?");
            sb.append("fname=dlna");
            sb.append("&opt=getfiledata");
            //encode path，避免出现特殊字符如 “&”号，会被截断path成为错误地址
            sb.append("&path=").append(Uri.encode(fileInfo.getPath(), "/"));
            sb.append("&size=").append(fileInfo.getSize());
            sb.append("&order=").append(1);
            sb.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
            // SESSID is sent empty, and the trailing & joins the parameters that
            // DeviceUrls.buildQueryParams returns for this device.
            sb.append("&SESSID=&").append(DeviceUrls.buildQueryParams(device, 8, 2));
            urlString = sb.toString();
        } else {
            // Local devices skip the query and map the min thumbnail path to a device URL.
            urlString = device.transformString(ThumbPaths.minThumbPath(fileInfo.getPath(), fileInfo.getSize()));
        }
        return urlString;
    }

    /**
     * 降序地址（order=2），非远程时为原图路径
     */
    public static String buildDescUrl(XLDevice device, @NonNull FileInfo fileInfo) {
        String urlString;
        if (device.isRemote()) {
            StringBuffer sb = new StringBuffer();
            sb.append(UrlConfig.dtBaseUrl);
            sb.append("/dlna.csp?");
            sb.append("fname=dlna");
            sb.append("&opt=getfiledata");
            //encode path，避免出现特殊字符如 “&”号，会被截断path成为错误地址
            sb.append("&path=").append(Uri.encode(fileInfo.getPath(), "/"));
            sb.append("&size=").append(fileInfo.getSize());
            sb.append("&order=").append(2);
            sb.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
            sb.append("&SESSID=&").append(DeviceUrls.buildQueryParams(device, 8, 2));
            urlString = sb.toString();
        } else {
            // The local case uses the full thumbnail path instead of the min one.
            urlString = device.transformString(ThumbPaths.fullThumbPath(fileInfo.getPath(), fileInfo.getSize()));
        }
        return urlString;
    }
}

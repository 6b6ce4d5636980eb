/*
 * Builds download URLs for files on a device and hands downloads to HttpUtility.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.net.Uri;

import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.HttpUtility;

/**
 * 设备HTTP请求util，{@link HttpUtility}封装
 * 
 */
public class DeviceHttpUtil {
    
    public DeviceHttpUtil() {

    }
    
    /**
     * 获取url（设备可下载url）
     * 
     * @param device
     *            设备
     * @param path
     *            文件在设备的路径
     * @return
     */
    public static String buildFileUrl(XLDevice device, String path) {
        // Percent-encodes the path but leaves '/' unencoded so directory separators survive in the
        // URL.
        path = Uri.encode(path, "/");
        // 构建url
        StringBuilder stringBuilder = new StringBuilder(DeviceUrls.buildUrl(device, 3, 4));
        stringBuilder.append(path);
        // The URL is the device base address, the encoded path, then a query that starts with an
        // empty SESSID parameter followed by the device query parameters.
        stringBuilder.append("?SESSID=&");
        stringBuilder.append(DeviceUrls.buildQueryParams(device, 3, 4));
        return stringBuilder.toString();

    }
    
    /**
     * 发送设备http请求
     * 
     * @param url
     * @param path
     * @param callback
     */
    public static void sendRequest(String url, String path, HttpUtility.DownloadListener callback) {
        HttpUtility.download(url,path,callback);
    }

}

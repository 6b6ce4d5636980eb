/*
 * Extends Universal Image Loader's downloader to rewrite device image URIs before the network
 * fetch. When the query's x-xl-devid names a known device, every occurrence of UrlConfig.dtBaseUrl
 * is replaced with that device's address. A direct connection uses its remote key plus the
 * x-xl-port value, defaulting to 80. Other connections use DeviceUrls.buildFullUrl. A disconnected
 * device fails with an IOException, and other URIs are fetched unchanged.
 */
package com.cyvolio.timealbum.tools;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 根据x-xl-devid替换ip和port
 * 
 */
public class ImageLoaderDownloaderEx extends BaseImageDownloader {
	private static String TAG = ImageLoaderDownloaderEx.class.getSimpleName();

	public ImageLoaderDownloaderEx(Context context) {
		super(context);
	}

	public ImageLoaderDownloaderEx(Context context, int connectTimeout,
			int readTimeout) {
		super(context, connectTimeout, readTimeout);
	}

	@Override
	public InputStream getStream(String imageUri, Object extra)
			throws IOException {
		
		return super.getStream(imageUri, extra);
	}

	/**
	 * This is a plain substring search with no decoding: "a=1&x-xl-port=8080&b=2" gives "8080",
	 * and a value at the end runs to the end of the string. A missing key gives defaultVal.
	 */
	protected String getUrlParam(String url, String paramName, String defaultVal) {
		String ret = defaultVal;
		String key = paramName + "=";
		int start = url.indexOf(key);
		if (start >= 0) {
			int end = url.indexOf("&", start);
			if (end < 0) {
				ret = url.substring(start + key.length());
			} else {
				ret = url.substring(start + key.length(), end);
			}
		}
		return ret;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {

		XLLog.log(TAG, "进来的 imageUri="+imageUri);
		
		Map<String, String> parseQueryParams = UrlUtils
				.parseQueryParams(imageUri);
		String devId = parseQueryParams.get("x-xl-devid");
		// URIs with no device id, or with an id no device matches, pass through as given.
		if (devId != null && !devId.isEmpty()) {
			XLDevice findDeviceById = XZBDeviceManager.getInstance().findDeviceById(devId);
			if (findDeviceById != null) {
				if( findDeviceById.isDisconnected() ){
					throw new IOException("设备链接断开");
				}
				if (findDeviceById.isDirectConnect()) {
                    String target = getUrlParam(imageUri, "x-xl-port", "80");
                    // A present but empty value, as in "x-xl-port=&", also falls back to port 80.
                    if (target.trim().equalsIgnoreCase("")) {
                        target = "80";
                    }
                    imageUri = imageUri.replace(UrlConfig.dtBaseUrl, "http://" + findDeviceById.getRemoteKey() + ":" + target);
                } else {
                    String url = DeviceUrls.buildFullUrl(findDeviceById, 3, 2);
                    imageUri = imageUri.replace(UrlConfig.dtBaseUrl, url);
                }
				
			}
		}
		XLLog.log(TAG, "替换后的 imageUri="+imageUri);
		return super.getStreamFromNetwork(imageUri, extra);
	}

}

/*
 * Builds a file download URL for an XLDevice path and passes downloads through to HttpUtility.
 */
package com.cyvolio.timealbum.cloud.utils;

import android.net.Uri;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.tools.HttpUtility;

public class DownloadFileUtil {

	/**
	 * 取得下载文件url
	 */
	public static String getDownloadUrlByPath(XLDevice device,String fullpath) {
		// Percent-encodes the path but leaves slashes literal, so directory separators survive.
		fullpath = Uri.encode(fullpath,"/");
		String domain = XLUrlRefrence.getActiveDomain(device, 3, 4);
		// The transit parameters follow an empty SESSID and a trailing ampersand.
		String url = domain + fullpath + "?SESSID=&";
		String transitParam = XLUrlRefrence.getTransitParam(device, 3, 4);
		url = url + transitParam;
		return url;
	}

	public static void downloadFile(String url,String targFile,HttpUtility.DownloadListener callback){
		HttpUtility.download(url, targFile, callback);
	}
}

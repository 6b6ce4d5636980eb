/*
 * Builds the small-thumbnail and full-size image URLs for one file on a device. Each static tool
 * checks dev.isSupportImmeGenPic(): if it is true, it builds a dlna.csp getfiledata query on
 * UrlConfig.dtBaseUrl, and order 1 asks for the small image while order 2 asks for the large one.
 * Otherwise it maps the path to its .Thumbs copy through MinFullPathUtil and asks the device for a
 * download URL of that path. The instance getters pass the wrapper's own device and file to these
 * tools.
 */
package com.cyvolio.timealbum.dev.xl_file.new_impl.wrapper;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUrlRefrence;
import com.cyvolio.timealbum.dev.xl_file.new_impl.IFileOnDev;
import com.cyvolio.timealbum.dev.xl_file.new_impl.MinFullPathUtil;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

public class MediaFileWrapper extends PathWrapper{
	public MediaFileWrapper(@NonNull XLDevice dev,
			@NonNull IFileOnDev pathable) {
		super(dev, pathable);
		this.mFileOnDev = pathable;
	}
	
	/**
	 * Kept as IFileOnDev because the superclass stores the same object privately as IPathable, and
	 * the size is needed here.
	 */
	IFileOnDev mFileOnDev;
	
	public String getMinPath() {
        return MediaFileWrapper.toolsGetMinPath(mDev, mFileOnDev);
    }
	public String getLargePath() {
		return MediaFileWrapper.toolsGetLargePath(mDev, mFileOnDev);
    }
	public static String toolsGetLargePath(XLDevice dev, @NonNull IFileOnDev file){
		String src;
        if (dev.isSupportImmeGenPic()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(UrlConfig.dtBaseUrl);
            buffer.append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
            // Keeping "/" unencoded leaves the path's separators literal, while other reserved
            // characters are percent-encoded.
            buffer.append(Uri.encode(file.getPathOnDev(), "/"));
            buffer.append("&size=").append(file.getFileSize());
            buffer.append("&order=").append(2);
            // Needs a logged-in user, since getUserInfo() is dereferenced directly.
            buffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
            // The empty SESSID ends with "&", so the transit parameters are joined on as further
            // query fields.
            buffer.append("&SESSID=&");
            buffer.append(XLUrlRefrence.getTransitParam(dev, 8, 2));
            src = buffer.toString();
        }else{
        	 // Example: "/mnt/sda1/sata.partition/album/20131219/a.jpg" with size 1111 becomes
        	 // "/mnt/sda1/sata.partition/.Thumbs/album/20131219/a.jpg_full_1111.jpg". Paths of
        	 // four segments or fewer give "".
        	 src = dev.getDownloadUrlByPath(
        			 MinFullPathUtil.calculateLargeImagePath(file.getPathOnDev(),
        					 				file.getFileSize()));
		}
		return src;
	}
	public static String toolsGetMinPath(XLDevice dev, @NonNull IFileOnDev file){
		String src;
        if (dev.isSupportImmeGenPic()) {
        	StringBuffer buffer = new StringBuffer();
			buffer.append(UrlConfig.dtBaseUrl);
			buffer.append("/dlna.csp?fname=dlna&opt=getfiledata&path=");
			buffer.append(Uri.encode(file.getPathOnDev(), "/"));
			buffer.append("&size=").append(file.getFileSize());
			buffer.append("&order=").append(1);
			buffer.append("&userid=").append(LoginHelper.getInstance().getUserInfo().getUserId());
			buffer.append("&SESSID=&");
			buffer.append(XLUrlRefrence.getTransitParam(dev, 8, 2));
			src = buffer.toString();
        }else{
        	 src = dev.getDownloadUrlByPath(MinFullPathUtil.calculateMinImagePath(file.getPathOnDev(), file.getFileSize()));
		}
		return src;
	}
	
}

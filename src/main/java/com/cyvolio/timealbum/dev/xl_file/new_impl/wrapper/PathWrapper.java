package com.cyvolio.timealbum.dev.xl_file.new_impl.wrapper;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.new_impl.IPathable;
import com.cyvolio.timealbum.tools.FileUtil;

/**
 * Pairs a device with a path on it, to give the file name and the device's download URL for that
 * path.
 */
public class PathWrapper {
	private IPathable mPath;
	protected XLDevice mDev;
	public PathWrapper(@NonNull XLDevice dev, @NonNull IPathable pathable) {
		// The check runs only when JVM assertions are enabled.
		assert dev != null;
		
		mDev = dev;
		mPath = pathable;
	}
	public String getFileName(){
		return FileUtil.getNameAfterLastSlash(mPath.getPathOnDev());
	}
	
	public String getDownloadPath(){
		return mDev.getDownloadUrlByPath(mPath.getPathOnDev());
	}
}

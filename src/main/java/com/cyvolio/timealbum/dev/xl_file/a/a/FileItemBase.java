/*
 * Pairs a device with a path provider to give the file's device URL, through
 * XLDevice.transformString, and its local cache name, the text after the last slash of the path.
 */
package com.cyvolio.timealbum.dev.xl_file.a.a;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.a.UrlProvider;
import com.cyvolio.timealbum.tools.FileUtil;

/**
 * 构造文件的本地缓存路径，设备地址路径
 */
public class FileItemBase {
    protected XLDevice device;
    private UrlProvider provider;

    public FileItemBase(@NonNull XLDevice device, @NonNull UrlProvider provider) {
        // This check runs only when Java assertions are enabled.
        assert device != null;
        this.device = device;
        this.provider = provider;
    }

    /**
     * 在本地缓存的相对路径，不带缓存目录前缀
     */
    public String getLocalPath(){
        return FileUtil.getNameAfterLastSlash(provider.getPath());
    }

    /**
     * 设备URL地址
     */
    public String getDeviceUrl(){
        return device.transformString(provider.getPath());
    }
}

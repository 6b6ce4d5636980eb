package com.cyvolio.timealbum.cloud.transmit.download;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.newimpl.UrlResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DeviceUrlRewriter implements UrlResolver {
    final FileDownloadManager manager;

    DeviceUrlRewriter(FileDownloadManager fileDownloadManager) {
        this.manager = fileDownloadManager;
    }

    @Override // com.cyvolio.timealbum.download.newimpl.UrlResolver
    public String decodeUrl(String uri) {
        // Ports with 1 or 5 digits do not match, so such URLs are left as they are.
        Matcher matcher = Pattern.compile("http://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{2,4})/").matcher(uri);
        if (matcher.find()) {
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (currentDevice != null && currentDevice.isRemoteAndFlagSet() && currentDevice.isFlagW()) {
                String group = matcher.group(1);
                String remoteKey = currentDevice.getRemoteKey();
                String group2 = matcher.group(2);
                String valueOf = String.valueOf(currentDevice.getHttpPort());
                // 链接中的地址与当前设备地址不同时，替换地址和端口
                if (!group.equals(remoteKey)) {
                    // replace() changes every occurrence of the host and port text in the whole
                    // URL, not only the authority part.
                    return uri.replace(group, remoteKey).replace(group2, valueOf);
                }
            }
        }
        return uri;
    }
}

/*
 * Rewrites a URL whose authority is a dotted IPv4 address and port so that it points at the
 * current device's remote key and HTTP port. This happens only when that device is non-null, has
 * the remote flag set and is on the LAN; any other URL is returned unchanged.
 */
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

    @Override
    public String decodeUrl(String uri) {
        // find() takes the first match anywhere in the string, and the port group accepts only 2
        // to 4 digits, so a URL with a 5-digit port is left alone.
        Matcher matcher = Pattern.compile("http://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{2,4})/").matcher(uri);
        if (matcher.find()) {
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
            if (currentDevice != null && currentDevice.isRemoteAndFlagSet() && currentDevice.isLan()) {
                String group = matcher.group(1);
                String remoteKey = currentDevice.getRemoteKey();
                String group2 = matcher.group(2);
                String valueOf = String.valueOf(currentDevice.getHttpPort());
                // 链接中的地址与当前设备地址不同时，替换地址和端口
                if (!group.equals(remoteKey)) {
                    // Only the host and port of the matched authority part are replaced;
                    // the rest of the URL is kept as it is.
                    return uri.substring(0, matcher.start(1)) + remoteKey + ":" + valueOf + uri.substring(matcher.end(2));
                }
            }
        }
        return uri;
    }
}

package com.cyvolio.timealbum.download.newimpl;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 1. 检查资源地址是否为 IP 地址，
 * 2. 如果是，判断当前设备是否可用
 * 3. 如果设备可用且 IP 不同，替换为设备的地址和端口
 */
class DeviceUrlRewriter implements UrlResolver {

    final FileSyncManager manager;

    DeviceUrlRewriter(FileSyncManager manager) {

        this.manager = manager;
    }

    @Override
    public String resolve(String url) {
        // Matches an http URL with a dotted IPv4 host and a 2 to 4 digit port followed by '/',
        // anywhere in the string.
        String regex = "http://(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}):(\\d{2,4})/";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(url);
        boolean found = matcher.find();
        if (found) {
            XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
            if ((device != null) && (device.isRemoteAndFlagSet())) {
                if (device.isLan()) {
                    String hostIp = matcher.group(1);
                    String ip = device.getRemoteKey();
                    String hostPort = matcher.group(2);
                    int port = device.getHttpPort();
                    String portText = String.valueOf(port);
                    if (!hostIp.equals(ip)) {
                        // Only the matched host and port are swapped; the rest of the URL,
                        // including any matching digits in the path, stays as it is.
                        url = url.substring(0, matcher.start(1)) + ip + ":" + portText
                                + url.substring(matcher.end(2));
                    }
                }
            }
        }
        return url;
    }
}

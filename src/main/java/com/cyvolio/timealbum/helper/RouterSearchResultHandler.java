package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.router.searcher.RouterDeviceUDPSearcher;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.List;

class RouterSearchResultHandler implements RouterDeviceUDPSearcher.SearchCallback {
    final XLDeviceSearcher owner;
    final XLDeviceSearcher.SearchCallback callback;

    RouterSearchResultHandler(XLDeviceSearcher searcher, XLDeviceSearcher.SearchCallback callback) {
        owner = searcher;
        this.callback = callback;
    }

    @Override
    public void onDevicesFound(List<DeviceChannel> devices) {
        // This branch only logs, serializing each device with Gson. The callback always receives
        // the list as given, even when null or empty.
        if (devices != null && devices.size() > 0) {
            XLLog.d(XLDeviceSearcher.TAG, "onSearchRouterDevice, found " + devices.size() + " devices");
            for (int i = 0; i < devices.size(); i++) {
                XLLog.d("search", "onSearchRouterDeviceResult , dev:" + GsonProvider.getInstance().getGson().toJson(devices.get(i)));
            }
        } else {
            XLLog.d(XLDeviceSearcher.TAG, "onSearchRouterDevice, no device found");
        }

        if (callback != null) {
            callback.onDevicesFound(devices);
        }
    }
}

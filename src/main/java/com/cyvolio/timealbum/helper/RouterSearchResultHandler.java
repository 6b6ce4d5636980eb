package com.cyvolio.timealbum.helper;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceChannel;
import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.dev.router.searcher.UdpDevice;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.util.ArrayList;
import java.util.List;

class RouterSearchResultHandler implements XZBLanSearcher.SearchCallback {
    final XLDeviceSearcher owner;
    final XLDeviceSearcher.SearchCallback callback;

    RouterSearchResultHandler(XLDeviceSearcher searcher, XLDeviceSearcher.SearchCallback callback) {
        owner = searcher;
        this.callback = callback;
    }

    @Override
    public void onDeviceFound(DeviceInfoBase device) {
    }

    /** The LAN search's answers (id in getMac, IP in getVersion) as DeviceChannels. */
    @Override
    public void onSearchFinished(List<DeviceInfoBase> found) {
        List<DeviceChannel> devices = new ArrayList<DeviceChannel>();
        for (DeviceInfoBase d : found) {
            devices.add(new UdpDevice(d.getMac(), true, d.getVersion(), d.getName(), ""));
        }
        onDevicesFound(devices);
    }

    void onDevicesFound(List<DeviceChannel> devices) {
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

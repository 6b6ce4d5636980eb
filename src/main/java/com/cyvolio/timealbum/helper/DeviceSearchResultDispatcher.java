package com.cyvolio.timealbum.helper;

import com.cyvolio.timealbum.dev.DeviceChannel;

import java.util.List;

class DeviceSearchResultDispatcher implements XLDeviceSearcher.SearchCallback {
    final XLDeviceSearcher owner;

    DeviceSearchResultDispatcher(XLDeviceSearcher searcher) {
        owner = searcher;
    }

    @Override
    public void onDevicesFound(List<DeviceChannel> devices) {
        if (devices != null) {
            // Results accumulate in owner.devices, and each waiting callback gets the whole list.
            // Callbacks are cleared afterwards, so each is notified once per search.
            owner.devices.addAll(devices);
        }
        owner.searching = false;
        for (XLDeviceSearcher.SearchCallback listener : owner.callbacks) {
            listener.onDevicesFound(owner.devices);
        }
        owner.callbacks.clear();
    }
}

/*
 * Event carrying one newly found search result. Unlike SearchInstanceEvent, it does not extend
 * BaseEvent, and the setter can replace the result.
 */
package com.cyvolio.timealbum.event.udp_search;

import com.cyvolio.timealbum.dev.router.searcher.XLSearchResult;

/**
 * 一台新的设备被搜索到后发出的SearchedDeviceEvent
 */
public class SearchedDeviceEvent {
    private XLSearchResult searchedDevice;

    public SearchedDeviceEvent(XLSearchResult searchedDevice) {
        this.searchedDevice = searchedDevice;
    }

    public XLSearchResult getSearchedDevice() {
        return searchedDevice;
    }

    public void setSearchedDevice(XLSearchResult searchedDevice) {
        this.searchedDevice = searchedDevice;
    }

}

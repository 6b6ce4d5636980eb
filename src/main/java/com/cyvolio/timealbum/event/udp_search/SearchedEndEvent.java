/*
 * Event carrying the results found once no more devices appear. The list reference is stored and
 * returned as given, with no copy, and the class does not extend BaseEvent.
 */
package com.cyvolio.timealbum.event.udp_search;

import com.cyvolio.timealbum.dev.router.searcher.XLSearchResult;

import java.util.List;

/**
 * 当被搜索设备不再增加，即发现所有设备后，发出SearchedEndEvent
 */
public class SearchedEndEvent {
    private List<XLSearchResult> mSearchedDevices;

    public SearchedEndEvent(List<XLSearchResult> searchedDevices) {
        this.mSearchedDevices = searchedDevices;
    }

    public List<XLSearchResult> getSearchedDevices() {
        return mSearchedDevices;
    }

    public void setSearchedDevices(List<XLSearchResult> searchedDevices) {
        this.mSearchedDevices = searchedDevices;
    }

}

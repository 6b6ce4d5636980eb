/*
 * Holds device search results: offset, limit and keyword with a list of DirEntryRange entries, in
 * package-private fields with no accessors.
 */
package com.cyvolio.timealbum.event;

import com.cyvolio.timealbum.dev.DirEntryRange;

import java.util.List;

public class DeviceSearchEvent extends BaseEvent {
    int offset;
    int limit;
    String keyword;
    List<DirEntryRange> devices;
    public DeviceSearchEvent(int offset, int limit, String keyword, List<DirEntryRange> devices) {
        this.offset = offset;
        this.limit = limit;
        this.keyword = keyword;
        this.devices = devices;
    }
}

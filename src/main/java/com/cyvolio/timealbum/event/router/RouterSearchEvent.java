/*
 * Event describing one device found by a LAN search. Its data lives in a DeviceInfoBase built by
 * XZBLanSearcher factory methods, and the accessors read and write that object rather than fields
 * of their own.
 */
package com.cyvolio.timealbum.event.router;

import com.cyvolio.timealbum.dev.router.searcher.DeviceInfoBase;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.BaseEvent;

public class RouterSearchEvent extends BaseEvent {

    private DeviceInfoBase searcher;

    /**
     * Basic form without port data; the six-argument form below also hands state, port and type to
     * createDeviceWithPorts.
     */
    public RouterSearchEvent(String name, String mac, String version) {
        searcher = XZBLanSearcher.createDevice(name, mac, version);
    }

    public RouterSearchEvent(String name, String mac, String version, int state, int port, int type) {
        this.searcher = XZBLanSearcher.createDeviceWithPorts(name, mac, version, state, port, type);
    }

    public String getName() {
        return searcher.getMac();
    }

    public String getAddress() {
        return searcher.getName();
    }

    public String getMac() {
        return searcher.getVersion();
    }

    public int getPort() {
        return searcher.getPort();
    }
    public int getState() {
        return searcher.getType();
    }
    public int getType() {
        return searcher.getStatus();
    }
    public void setPort(int port) {
        searcher.setPort(port);
    }
    public void setState(int type) {
        searcher.setType(type);
    }

    public void setType(int type) {
        searcher.setStatus(type);
    }

    /**
     * Returns the underlying object itself, so changes made through it are seen by this event's
     * accessors as well.
     */
    public DeviceInfoBase getSearcher() {
        return searcher;
    }

}

/*
 * Event wrapping one UDP-discovered device in an XLSearchResult built by XZBLanSearcher, from an
 * id, name and IP and optionally three ports. Every getter and port setter delegates to that
 * wrapped result. Setters therefore change the same object that getUdpSearchResult returns, with
 * no separate copy kept in the event.
 */
package com.cyvolio.timealbum.event.udp_search;

import com.cyvolio.timealbum.dev.router.searcher.XLSearchResult;
import com.cyvolio.timealbum.dev.router.searcher.XZBLanSearcher;
import com.cyvolio.timealbum.event.BaseEvent;

/**
 * UDP设备搜索的event，持有设备的XLSearchResult实例
 */
public class SearchInstanceEvent extends BaseEvent {
    private XLSearchResult udpSearchDevice;

    /**
     * Port values in this form are left to whatever createUDPSearchResult assigns.
     */
    public SearchInstanceEvent(String id, String name, String ip) {
        udpSearchDevice = XZBLanSearcher.createUDPSearchResult(id, name, ip);
    }

    public SearchInstanceEvent(String id, String name, String ip, int httpPort, int mpsPort,
            int xctlPort) {
        udpSearchDevice = XZBLanSearcher
                .createUDPSearchResult(id, name, ip, httpPort, mpsPort, xctlPort);
    }

    public String getDeviceId() {
        return udpSearchDevice.getID();
    }

    public String getDeviceName() {
        return udpSearchDevice.getName();
    }

    public String getIp() {
        return udpSearchDevice.getIP();
    }

    public int getHttpPort() {
        return udpSearchDevice.getHttpPort();
    }

    public int getMpsPort() {
        return udpSearchDevice.getMpsPort();
    }

    public int getXctlPort() {
        return udpSearchDevice.getXctlPort();
    }

    /**
     * Port setters write through to the wrapped result, so any holder of getUdpSearchResult sees
     * the new value.
     */
    public void setHttpPort(int port) {
        udpSearchDevice.setHttpPort(port);
    }

    public void setMpsPort(int port) {
        udpSearchDevice.setMpsPort(port);
    }

    public void setXctlPort(int port) {
        udpSearchDevice.setXctlPort(port);
    }

    public XLSearchResult getUdpSearchResult() {
        return udpSearchDevice;
    }
}

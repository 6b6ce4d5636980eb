/*
 * Carries one picked result: its URL, name, size as a long and a Serializable payload, all set by
 * the constructor and read back through getters.
 */
package com.cyvolio.sniffer.event;

import java.io.Serializable;

public class SniffPickResultEvent {

    private String url;

    private String name;

    private long size;

    /**
     * Unlike the other fields this one is public, so callers can replace the payload after
     * construction.
     */
    public Serializable data;

    public SniffPickResultEvent(String url, String name, long size, Serializable data) {
        this.url = url;
        this.name = name;
        this.size = size;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Serializable getData() {
        return data;
    }

}

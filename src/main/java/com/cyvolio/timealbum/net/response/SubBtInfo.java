/*
 * Read-only view of one file in a BT task, filled by deserialization. It is Serializable so it can
 * travel inside a serialized TaskInfo.
 */
package com.cyvolio.timealbum.net.response;

/**
 * One file inside a BT task.
 */
public class SubBtInfo implements java.io.Serializable {

    private int id;
    private String name;
    private long size;
    private int selected;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getSelected() {
        return selected;
    }

    public int getStatus() {
        return status;
    }
}

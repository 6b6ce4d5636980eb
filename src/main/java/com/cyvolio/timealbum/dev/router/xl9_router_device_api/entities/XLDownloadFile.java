/*
 * Describes one file listed for download; getPath returns the path URI-decoded and caches that
 * result until the path changes.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities;

import android.net.Uri;

import com.google.gson.annotations.Expose;

public class XLDownloadFile {

    @Expose
    private String path;
    @Expose
    private long size;
    @Expose
    private int type;
    @Expose
    private long time;

    /**
     * Not exposed to JSON; holds the decoded form of path, and is null while not yet computed.
     */
    private String pathDecode = null;

    public void setPath(String path) {
        this.path = path;
        // Clears the cache so the next getPath decodes the new value.
        this.pathDecode = null;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPath() {
        if (pathDecode == null) {
            pathDecode = Uri.decode(path);
        }
        // Falls back to the raw path when decoding yields null. A path filled in by Gson also
        // starts with a null cache, so it is decoded on the first call.
        return pathDecode == null ? path : pathDecode;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }


}

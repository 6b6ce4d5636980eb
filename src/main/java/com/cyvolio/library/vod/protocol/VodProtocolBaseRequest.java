package com.cyvolio.library.vod.protocol;

/**
 * A request to play one video, as VodPlayerParamFactory reads it.
 */
public abstract class VodProtocolBaseRequest {

    public abstract String getCID();

    public abstract String getGCID();

    public abstract long getFileSize();

    public abstract String getUrl();

    public abstract String getTitle();

    public abstract int getVodType();

    public abstract VodProtocolManager.VodVideoFormat getVodVideoFormat();

    public abstract VodProtocolManager.VodSourceType getVodSourceType();
}

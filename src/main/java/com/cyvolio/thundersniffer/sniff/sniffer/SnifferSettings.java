package com.cyvolio.thundersniffer.sniff.sniffer;

/**
 * What a sniffer does beside reading pages: the video-on-demand check, SHub info, dropping
 * resources of the same name, sorting, its log, and whether it asks the sniffer server for
 * results it already holds (and tells it what it found).
 */
public abstract class SnifferSettings {

    private boolean mSniffingServerEnabled = true;

    public abstract boolean getXunleiVodplayEnabled();

    public abstract void setXunleiVodplayEnabled(boolean enable);

    public abstract boolean getSHubInfoEnabled();

    public abstract void setSHubInfoEnabled(boolean enable);

    public abstract boolean getResourceNameDedupeEnabled();

    public abstract void setResourceNameDedupeEnabled(boolean enable);

    public abstract boolean getResourceSortEnabled();

    public abstract void setResourceSortEnabled(boolean enable);

    public abstract void setSniffingLogEnabled(boolean enable);

    public boolean getSniffingServerEnabled() {
        return mSniffingServerEnabled;
    }

    public void setSniffingServerEnabled(boolean enable) {
        mSniffingServerEnabled = enable;
    }
}

/*
 * Stores the sniffer's option flags as plain fields behind the SnifferSettings getters and
 * setters. Vod play, SHub info and the sniffing log start enabled, while name dedupe and sorting
 * start disabled.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

class SnifferSettingsInner extends SnifferSettings implements Cloneable {

    private boolean mXunleiVodplayEnabled = true;
    private boolean mResourceNameDedupeEnabled = false;
    private boolean mResourceSortEnabled = false;
    /**
     * Package-visible, so code in this package can read it without the getter.
     */
    boolean mSniffingLogEnabled = true;
    private boolean mSHubInfoEnabled = true;

    @Override
    public boolean getXunleiVodplayEnabled()  {
        return mXunleiVodplayEnabled;
    }
    
    @Override
    public void setSHubInfoEnabled(boolean enable) {
        mSHubInfoEnabled = enable;
    }

    @Override
    public boolean getSHubInfoEnabled() {
        return mSHubInfoEnabled;
    }

    @Override
    public void setXunleiVodplayEnabled(boolean enable) {
        mXunleiVodplayEnabled = enable;
    }
    
    @Override
    public boolean getResourceNameDedupeEnabled() {
        return mResourceNameDedupeEnabled;
    }

    @Override
    public boolean getResourceSortEnabled() {
        return mResourceSortEnabled;
    }

    @Override
    public void setResourceSortEnabled(boolean enable) {
        mResourceSortEnabled = enable;
    }

    @Override
    public void setResourceNameDedupeEnabled(boolean enable) {
        mResourceNameDedupeEnabled = enable;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone() copies the fields shallowly, which for these boolean fields gives an
        // independent copy of the settings.
        return (SnifferSettingsInner) super.clone();
    }
    

    public boolean isSniffingLogEnabled() {
        return mSniffingLogEnabled;
    }

    @Override
    public void setSniffingLogEnabled(boolean enable) {
        this.mSniffingLogEnabled = enable;
    }
}

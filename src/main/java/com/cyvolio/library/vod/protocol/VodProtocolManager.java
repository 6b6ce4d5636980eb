package com.cyvolio.library.vod.protocol;

/**
 * The kinds of sources and video formats the player tells apart.
 */
public final class VodProtocolManager {

    private VodProtocolManager() {
    }

    /** Where a video comes from; local_system is a file handed over by another app. */
    public enum VodSourceType {
        webpage, normal, vod_history, cloudlist, lixian, local_system, local_appinner
    }

    public enum VodVideoFormat {
        flv, mp4
    }
}

package com.cyvolio.mediaplayer;

/**
 * The binding of the native soft player (libuplayer). Its code comes with the downloaded native
 * libraries; without them native_init throws UnsatisfiedLinkError.
 */
final class SoftMediaPlayer {

    private SoftMediaPlayer() {
    }

    static native void native_init();
}

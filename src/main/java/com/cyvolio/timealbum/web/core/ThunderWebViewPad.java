/*
 * Publicly exposed list of two device model strings; its elements stay writable.
 */
package com.cyvolio.timealbum.web.core;

/**
 *   平板上UA
 */
public class ThunderWebViewPad {
    public static final String[] sniffUserAgent = new String[] {
            "Nexus 7", "MI PAD"
    };
}

package com.cyvolio.sniffer.util;

import android.content.Context;

import com.cyvolio.sniffer.BuildConfig;
import com.cyvolio.sniffer.DebugFlags;

/**
 * Whether the host app can run the sniffer: outside debug mode the sniffer hands favourites,
 * task counts and picked links to the host's bridge class (BuildConfig.SNIFF_PROXY_CLASS), which
 * it loads by name.
 */
public class SnifferEnvironment {

    private SnifferEnvironment() {
    }

    public static boolean isReady(Context context) {
        if (DebugFlags.debugEnabled) {
            return true;
        }
        try {
            context.getClassLoader().loadClass(BuildConfig.SNIFF_PROXY_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

package com.cyvolio.library.utils;

import com.cyvolio.timealbum.tools.UrlConfig;

/**
 * Where the soft video player's native libraries are fetched from, per CPU family, and the MD5
 * a fetched archive must have. The archives are served beside the app's upgrades. This build
 * ships no checksum for them (they are outside code that is not part of this app), so
 * {@link #name()} and {@link #size()} are empty and no fetched archive is installed.
 */
public final class LibUrlProvider {

    private static final String ARM_LIB_PATH = "/vodlib/libs_arm.zip";
    private static final String X86_LIB_PATH = "/vodlib/libs_x86.zip";

    private LibUrlProvider() {
    }

    public static String getArmLibUrl() {
        return UrlConfig.upgradeBaseUrl + ARM_LIB_PATH;
    }

    public static String getX86LibUrl() {
        return UrlConfig.upgradeBaseUrl + X86_LIB_PATH;
    }

    /** MD5 of the ARM archive. */
    public static String name() {
        return "";
    }

    /** MD5 of the x86 archive. */
    public static String size() {
        return "";
    }
}

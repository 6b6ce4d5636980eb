package com.cyvolio.mediaplayer;

import android.os.Build;

/**
 * What MediaPlayerProxy knows of this phone and of the soft player's native libraries.
 */
final class InternalConfig {

    /** True once the soft player's native libraries are loaded. */
    static boolean isSoFileOk = false;

    /** True when the soft player can run on this CPU (ARMv7 with NEON). */
    static boolean allSupport = MediaPlayerProxy.isSoftPlayerNenoSupported();

    static String cpuarch = Build.CPU_ABI;

    private InternalConfig() {
    }
}

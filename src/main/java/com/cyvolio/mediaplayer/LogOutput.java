/*
 * Sends the player's error messages to XLLog's error level under the caller's tag.
 */
package com.cyvolio.mediaplayer;

import com.cyvolio.library.utils.XLLog;

/**
 * The player's error log.
 */
final class LogOutput {

    private LogOutput() {
    }

    static void err(String tag, String msg) {
        XLLog.e(tag, msg);
    }
}

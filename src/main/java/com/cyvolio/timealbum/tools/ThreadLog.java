/*
 * Forwards each log level to XLLog with the current thread id appended to the tag. Tag "Sync" on
 * thread 12 becomes "Sync-12", so interleaved threads can be told apart.
 */
package com.cyvolio.timealbum.tools;

import com.cyvolio.library.utils.XLLog;

public class ThreadLog {

    public static void i(String tag, String msg) {
        XLLog.i(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void d(String tag, String msg) {
        XLLog.d(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void v(String tag, String msg) {
        XLLog.v(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void w(String tag, String msg) {
        XLLog.w(tag + "-" + Thread.currentThread().getId(), msg);
    }

    public static void e(String tag, String msg) {
        XLLog.e(tag + "-" + Thread.currentThread().getId(), msg);
    }

}

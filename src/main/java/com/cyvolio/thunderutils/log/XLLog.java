package com.cyvolio.thunderutils.log;

import android.util.Log;

public class XLLog {

    /**
     * 不输出
     */
    public static final int LOG_NO = 0;
    
    /**
     * 输出到logcat
     */
    public static final int LOG_LOGCAT = 1;
    
    /**
     * 默认输出到logcat
     */
    private static int logLevel = LOG_LOGCAT;
    
    private XLLog() {
    }

    /**
     * 关闭日志输出
     */
    public static void off() {
        // No method here turns output back on, so after off the level stays LOG_NO.
        logLevel = LOG_NO;
    }
    
    /**
     * 输出日志
     * @param tag 日志标签
     * @param msg 输出消息
     */
    public static void i(String tag, String msg) {
        // A null tag or message is dropped silently instead of reaching Log.
        if (LOG_LOGCAT == logLevel && null != tag && null != msg) {
            Log.i(tag, msg);
        }
    }
    
    /**
     * 输出debug日志
     * @param tag 日志标签
     * @param msg 输出消息
     */
    public static void d(String tag, String msg) {
        if (LOG_LOGCAT == logLevel && null != tag && null != msg) {
            Log.d(tag, msg);
        }
    }
    
    /**
     * 输出错误信息
     * @param tag 日志标签
     * @param msg 输出消息
     */
    public static void e(String tag, String msg) {
        if (LOG_LOGCAT == logLevel && null != tag && null != msg) {
            Log.e(tag, msg);
        }
    }
    
    /**
     * 输出警告信息
     * @param tag 日志标签
     * @param msg 输出消息
     */
    public static void w(String tag, String msg) {
        if (LOG_LOGCAT == logLevel && null != tag && null != msg) {
            Log.w(tag, msg);
        }
    }
    
    /**
     * 输出调试信息
     * @param tag 日志标签
     * @param msg 输出消息
     */
    public static void v(String tag, String msg) {
        if (LOG_LOGCAT == logLevel && null != tag && null != msg) {
            Log.v(tag, msg);
        }
    }
    
    /**
     * 输出堆栈信息
     * @param th 要输出的异常
     */
    public static void e(String tag, Throwable th) {
        // The tag is unused and the trace goes to standard error, not through Log. Passing a
        // literal null as the second argument to e is ambiguous between the overloads and will not
        // compile.
        if (null != th && LOG_LOGCAT == logLevel) {
            th.printStackTrace();
        }
    }
}

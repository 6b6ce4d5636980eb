/*
 * Filters each call against one shared level, then writes the line to logcat and appends it to a
 * file that is opened on first use. The level is a volatile field read without locking, while the
 * file path and the writer are guarded by the class lock, which the file write, the file switch
 * and the path getter all take. A file stays open across calls and is flushed after every line.
 * switchLogFile or a failed write closes it, and the next line that passes the level check starts
 * a new file.
 */
package com.cyvolio.library.utils;

import android.content.Context;
import android.util.Log;

import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger. Each line at or above the current level goes to logcat and to the current
 * log file under {@link #getLogDir()}, which XLLogHelper uploads. Levels follow the log config
 * letters: t=0, d=1, i=2, w=3, e=4, f=5. Level 0 (trace) is the log mode the about page turns on.
 */
public final class XLLog {

    public static final int LEVEL_TRACE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARN = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int LEVEL_FATAL = 5;

    private static final String[] LEVEL_NAMES = {"T", "D", "I", "W", "E", "F"};
    private static final String DEFAULT_TAG = "XLLog";
    private static final String LOG_DIR_NAME = "log";

    /**
     * Debug is the default, so trace lines are dropped until log mode sets LEVEL_TRACE; a value
     * above LEVEL_FATAL drops every line, and a value below 0 lets every line through.
     */
    private static volatile int logLevel = LEVEL_DEBUG;
    /**
     * Null before the first file opens and after switchLogFile, so callers see an empty path until
     * the next line is written.
     */
    private static String curLogFilePath;
    private static Writer logWriter;

    private XLLog() {
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /** True while log mode (trace level) is on. */
    public static boolean isLogEnabled() {
        // Only trace counts here, so the default debug level reports false.
        return logLevel == LEVEL_TRACE;
    }

    /** The folder that holds the log files; empty before the application exists. */
    public static String getLogDir() {
        Context context = TimeAlbumApplication.getAppContext();
        if (context == null) {
            return "";
        }
        // getExternalFilesDir gives null when shared storage is unavailable, so the app's internal
        // files folder is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, LOG_DIR_NAME).getPath();
    }

    /** The file now written to; empty when none is open yet. */
    public static synchronized String getCurLogFilePath() {
        return curLogFilePath == null ? "" : curLogFilePath;
    }

    /** Closes the current file; the next line opens a new one, so the old one can be uploaded. */
    public static synchronized void switchLogFile() {
        closeWriter();
        curLogFilePath = null;
    }

    public static void t(String tag, String msg) {
        print(LEVEL_TRACE, tag, msg, null);
    }

    public static void t(String msg) {
        print(LEVEL_TRACE, DEFAULT_TAG, msg, null);
    }

    public static void trace(String tag, String msg) {
        print(LEVEL_TRACE, tag, msg, null);
    }

    /**
     * v and verbose share the trace level, so they print only while log mode is on.
     */
    public static void v(String tag, String msg) {
        print(LEVEL_TRACE, tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        print(LEVEL_TRACE, tag, msg, null);
    }

    public static void d(String tag, String msg) {
        print(LEVEL_DEBUG, tag, msg, null);
    }

    public static void d(String msg) {
        print(LEVEL_DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        print(LEVEL_DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        print(LEVEL_DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        print(LEVEL_DEBUG, tag, msg, null);
    }

    public static void logMessage(String msg) {
        print(LEVEL_DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        print(LEVEL_INFO, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        print(LEVEL_INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        print(LEVEL_WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        print(LEVEL_WARN, tag, msg, null);
    }

    public static void warn(String msg) {
        print(LEVEL_WARN, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        print(LEVEL_ERROR, tag, msg, null);
    }

    /**
     * The empty message makes print log the stack trace alone, with no blank first line.
     */
    public static void e(String tag, Throwable tr) {
        print(LEVEL_ERROR, tag, "", tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        print(LEVEL_ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        print(LEVEL_ERROR, tag, msg, null);
    }

    public static void error(String msg) {
        print(LEVEL_ERROR, DEFAULT_TAG, msg, null);
    }

    public static void logException(String tag, Throwable tr) {
        print(LEVEL_ERROR, tag, "", tr);
    }

    public static void f(String tag, String msg) {
        print(LEVEL_FATAL, tag, msg, null);
    }

    private static void print(int level, String tag, String msg, Throwable tr) {
        // The filter runs before any string work, so a dropped line costs only this comparison.
        if (level < logLevel) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            msg = "null";
        }
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            msg = msg.length() == 0 ? sw.toString() : msg + '\n' + sw;
        }
        // Log.VERBOSE is 2, so levels 0 to 5 map to logcat priorities 2 to 7: trace is VERBOSE,
        // error (4) becomes 6, ERROR, and fatal becomes 7, ASSERT.
        Log.println(Log.VERBOSE + level, tag, msg);
        writeToFile(level, tag, msg);
    }

    /**
     * Synchronized so that lines from different threads do not interleave in the file and cannot
     * race with switchLogFile closing the writer.
     */
    private static synchronized void writeToFile(int level, String tag, String msg) {
        try {
            if (logWriter == null) {
                String dir = getLogDir();
                // With no application context, or with a folder that cannot be created, the line
                // stays in logcat only, and the next call tries again.
                if (dir.length() == 0 || !(new File(dir).isDirectory() || new File(dir).mkdirs())) {
                    return;
                }
                // Named after the opening time down to the millisecond, so the names sort by age
                // and each switch gets a new name.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".log";
                curLogFilePath = new File(dir, name).getPath();
                logWriter = new FileWriter(curLogFilePath, true);
            }
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            logWriter.write(time + ' ' + LEVEL_NAMES[level] + '/' + tag + ": " + msg + '\n');
            // Flushed after every line so the file holds each line written so far whenever it is
            // read or uploaded.
            logWriter.flush();
        } catch (IOException e) {
            // A failed write drops the writer, and the next line opens a new file, so this line is
            // lost from the file only.
            closeWriter();
        }
    }

    /**
     * Not synchronized itself: its only callers, switchLogFile and writeToFile, already hold the
     * class lock.
     */
    private static void closeWriter() {
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException ignored) {
            }
            // Cleared even when close fails, so the next write opens a new file rather than
            // reusing a broken writer.
            logWriter = null;
        }
    }
}

/*
 * Times one sniffing run and writes its events to the device log and to a file on external
 * storage. A run goes start, optional firstResult, stop, then report, and report turns the
 * nanoTime readings into millisecond figures. Each instance takes the next number from a static
 * counter, so entries from overlapping runs can be told apart. File output goes through the nested
 * SniffingLogFile, which is created on the first log call.
 */
package com.cyvolio.thundersniffer.sniff.sniffer;

import android.os.Environment;

import com.cyvolio.library.utils.XLLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class SniffingLog {
    private static final String TAG = "SniffingLog";
    private static int STARTED = 1;
    private static int STOPPED = 2;

    public SniffingLog(String url) {
        this.pageUrl = url;
    }

    /**
     * When true, start, stop, report and log2File write nothing, but firstResult still records its
     * time.
     */
    public boolean log_off = false;

    /**
     * Must be a System.nanoTime reading taken before start for prepareTime to mean anything; 0
     * reports a prepare time of 0.
     */
    public long mPrepareTime = 0;
    private long mFirstResultTime = 0;
    private long mStartTime;
    private long mStartDate;
    private long mStopTime;
    /**
     * Numbers instances 1, 2, 3 and so on from the static counter sSeq.
     */
    private int mSeq = ++sSeq;
    private int mState = 0;
    private static int sSeq = 0;

    public String pageUrl;

    public int count;
    public String keyword;

    private SimpleDateFormat mSdf;

    static class SniffingLogFile {
        private static final String LOG_DIRECTORY = "/xunlei/log";
        private static final String LOG_NAME = "/SniffingLog.SDK";
        private FileOutputStream mLogOutput = null;
        private File mLogFile = null;

        public SniffingLogFile() {
            createLogFile();
        }

        /**
         * Each call opens the file for appending, writes the entry plus a blank line and closes it
         * again, so no stream stays open between entries.
         */
        public void writeToLogFile(String content) {
            if (mLogFile != null) {
                try {
                    if (mLogOutput == null)
                        mLogOutput = new FileOutputStream(mLogFile, true);
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened it is created again, but the current entry is
                    // not written; later calls can use the new file.
                    if (!createLogFile()) {
                        return;
                    }
                }

                if (mLogOutput != null) {
                    byte[] logBytes = (content + "\n\n").getBytes();
                    try {
                        mLogOutput.write(logBytes, 0, logBytes.length);
                    } catch (IOException e) {
                    } finally {
                        try {
                            mLogOutput.close();
                        } catch (IOException e) {
                        }
                        mLogOutput = null;
                    }
                }
            }
        }

        private static boolean isExternalStorageAvailable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            } else {
                return false;
            }
        }

        private static File getLogFileDirectory() {
            String logfiledir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + LOG_DIRECTORY;
            File logFileDirectory = new File(logfiledir);
            if (!logFileDirectory.exists()) {
                logFileDirectory.mkdirs();
            }
            return logFileDirectory;
        }

        /**
         * Returns false and leaves mLogFile null when external storage is not mounted or the file
         * cannot be created, and writeToLogFile then writes nothing.
         */
        private boolean createLogFile() {
            boolean ret = true;

            if (isExternalStorageAvailable()) {
                File logFileDirectory = getLogFileDirectory();
                if (!logFileDirectory.exists()) {
                    logFileDirectory.mkdirs();
                }

                // One file inside the log directory, named from LOG_NAME plus ".log", is shared by
                // all runs.
                mLogFile = new File(logFileDirectory.getAbsolutePath() + LOG_NAME + ".log");
                if (!mLogFile.exists()) {
                    try {
                        mLogFile.createNewFile();
                    } catch (IOException e) {
                        mLogFile = null;
                        ret = false;
                    }
                }
            } else {
                mLogFile = null;
                ret = false;
            }
            return ret;
        }
    }

    private SniffingLogFile mLogFile;

    public void start() {
        mState = STARTED;
        mStartDate = System.currentTimeMillis();
        mStartTime = System.nanoTime();
        // Restarting clears the first-result time and the resource count, so a reused log measures
        // only the latest run.
        mFirstResultTime = 0;
        count = 0;

        if (!log_off) {
            XLLog.w(TAG, "Sniffing Start No." + mSeq);
            log("I", TAG, "Sniffing Start No." + mSeq);
        }

    }

    /**
     * Only the first call counts, so later results keep the earliest time.
     */
    public void firstResult() {
        if (mFirstResultTime == 0) {
            mFirstResultTime = System.nanoTime();
        }
    }

    public void stop() {
        mState = STOPPED;
        mStopTime = System.nanoTime();
        if (!log_off) {
            XLLog.w(TAG, "Sniffing Stop No." + mSeq);
        }
    }

    public void report() {
        if (!log_off) {
            if (pageUrl == null) pageUrl = "";
            // Nanoseconds become milliseconds: a start at 1,000,000,000 ns and a stop at
            // 3,500,000,000 ns give use_time 2500.
            long useTime = (mStopTime - mStartTime) / 1000000;
            // firstResultTime and prepareTime stay 0 when their readings were never taken;
            // start_time and stop_time come from nanoTime and have no fixed origin.
            long firstTime = mFirstResultTime != 0 ? mFirstResultTime - mStartTime : 0;
            long prepareTime = mPrepareTime != 0 ? mStartTime - mPrepareTime : 0;
            StringBuilder sb = new StringBuilder(128);
            sb.append("Sniffing Report No.")
                    .append(mSeq).append(": ").append(new Date().toString())
                    .append(" ==>");
            sb.append("\nSniffingLog: [URL:").append(pageUrl).append("]\n");
            sb.append("SniffingLog: {");
            sb.append("\"use_time\":").append(useTime);
            sb.append(",\"start_time\":").append(mStartTime / 1000000);
            sb.append(",\"stop_time\":").append(mStopTime / 1000000);
            sb.append(",\"resources\":").append(count);
            sb.append(",\"firstResultTime\":").append(firstTime / 1000000);
            sb.append(",\"prepareTime\":").append(prepareTime / 1000000);
            sb.append("}");

            XLLog.e(TAG, sb.toString());
            log("I", TAG, sb.toString());
        }
    }

    public void log2File(String what, String msg) {
        if (!log_off) {
            log("I", TAG, "[Sniffing No." + mSeq + "][" + what + "]" + msg);
        }
    }

    /**
     * Builds a line of timestamp, thread id, level and tag, then hands it to the log file, which
     * is created on first use.
     */
    private void log(String level, String tag, String str) {
        if (mSdf == null) {
            mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        }

        if (mLogFile == null) {
            mLogFile = new SniffingLogFile();
        }

        StringBuilder sb = new StringBuilder(256);
        sb.append(mSdf.format(Calendar.getInstance().getTime())).append(" ");
        sb.append(Thread.currentThread().getId()).append("-");
        sb.append(Thread.currentThread().getId()).append("/? ");
        sb.append(level.toUpperCase()).append("/");
        sb.append(tag).append(": ").append(str);
        mLogFile.writeToLogFile(sb.toString());
    }
}

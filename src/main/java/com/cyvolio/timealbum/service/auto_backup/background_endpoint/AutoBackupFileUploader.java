/*
 * A single-file uploader for automatic backup that carries a batch id and supports a bounded
 * retry. getFileName() decides whether another attempt is allowed, and getRemoteDirPath() waits
 * two seconds, counts the attempt and puts this same object back on UploadRequestQueue.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.tools.file_uploader.SingleFileUploader;
import com.cyvolio.timealbum.tools.file_uploader.UploadRequestQueue;

class AutoBackupFileUploader extends SingleFileUploader {
    public static final String TAG = "AutoBackupFileUploader";

    private static final int MAX_RETRY_COUNT = 2;

    public final int priority = 2;

    private final int batchId;

    private int retryCount = 0;


    public AutoBackupFileUploader(XLDevice udevice, String sLocalFile, String location, int batchId) {
        super(udevice, sLocalFile, location);
        this.batchId = batchId;
    }

    /**
     * Returns the batch id that was given to the constructor.
     */
    public int isCancelled() {
        return batchId;
    }

    public String queryBackupStatus() {
        return this.localFile.getName();
    }

    /**
     * Returns the name of the folder that holds the local file; a path with no parent makes
     * getParentFile() return null and throws.
     */
    public String checkLocalFile() {
        return this.localFile.getParentFile().getName();
    }

    public boolean getFileName() {
        // With MAX_RETRY_COUNT at 2, retryCount values 0 and 1 pass this check, so a file gets at
        // most two retries after the first attempt.
        if (retryCount < MAX_RETRY_COUNT) {

            int failCode;
            try {
                failCode = this.getStatus().getErrorCause().getErrorCode();
                // only these two fail codes are worth another attempt
                return failCode == 2 || failCode == 3;
            } catch (NullPointerException e) {
                // A missing status or error cause counts as not retryable.
                return false;
            }
        }

        return false;
    }

    public void getRemoteDirPath() {
        XLLog.info(TAG, "2秒后重试");
        try {
            // This blocks the calling thread. An interrupt ends the wait early, but the retry
            // still happens, and catching the exception clears the thread's interrupt flag.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            XLLog.info(TAG, "睡眠2秒被打断");
        }
        retryCount++;
        XLLog.info(TAG, "第" + retryCount + "次重试");

        UploadRequestQueue.add(this);
    }

}

/*
 * Mutable pair for a download's progress: bytes written so far and the total content length.
 */
package com.cyvolio.timealbum.tools;

public class DownloadInfo {
    public long totalWritten;
    public long contentLength;

    public DownloadInfo(long totalWritten, long contentLength) {
        this.totalWritten = totalWritten;
        this.contentLength = contentLength;
    }
}

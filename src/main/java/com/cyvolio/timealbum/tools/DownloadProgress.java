package com.cyvolio.timealbum.tools;

/**
 * Bytes received so far and the size the server announced (negative when it sent none).
 */
public class DownloadProgress {
	public final long downloaded;
	public final long total;

	public DownloadProgress(long downloaded, long total) {
		this.downloaded = downloaded;
		this.total = total;
	}
}

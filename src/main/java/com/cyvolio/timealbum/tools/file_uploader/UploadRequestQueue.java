package com.cyvolio.timealbum.tools.file_uploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the backup uploads one after another on a single worker thread, from start to stop.
 */
public class UploadRequestQueue {
	private static ExecutorService executor;

	public static synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadExecutor();
		}
	}

	/**
	 * Drops the waiting uploads and interrupts the running one.
	 */
	public static synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Queues an upload; one added while the queue is stopped starts it.
	 */
	public static synchronized void add(SingleFileUploader uploader) {
		start();
		executor.execute(uploader);
	}
}

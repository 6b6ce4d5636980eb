/*
 * Process-wide singleton that builds XLRouterUploaderNew tasks for a device and runs them on a
 * fixed thread pool. init must run first: it stores the context given to every uploader and
 * creates a pool with the given number of threads. submit and shutdown rely on that pool, because
 * the executor starts as null. shutdown uses shutdownNow, which interrupts running uploads.
 */
package com.cyvolio.timealbum.dev.router.uploader;

import android.content.Context;

import com.cyvolio.timealbum.dev.FileUploadTask;
import com.cyvolio.timealbum.dev.XLDevice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager2 {
	private static UploadManager2 instance = null;
	private ExecutorService executor = null;

	private Context context = null;

	public static UploadManager2 getInstance() {
		if (instance == null) {
			instance = new UploadManager2();
		}

		return instance;
	}

	public FileUploadTask createUploader(String remotePath, XLDevice device,String localPath) {
		// The uploader connects to the device's remote key as host, on the device's mps port.
		return new XLRouterUploaderNew(context, device.getRemoteKey(), device.getMpsPort(), remotePath, localPath);
	}

	public void init(Context context, int concurrent) {
		this.context = context;
		executor = Executors.newFixedThreadPool(concurrent);
	}

	public FileUploadTask submit(FileUploadTask uploadTask) {
		executor.submit(uploadTask);
		return uploadTask;
	}

	public void shutdown() {
		executor.shutdownNow();
	}
}

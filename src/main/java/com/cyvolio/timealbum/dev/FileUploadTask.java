/*
 * Abstract base for a Runnable upload of one local file. It stores the local and remote paths,
 * derives the file name and parent folder name from the local path, and tracks pause state and
 * success and error counts. Listeners added through addListener are told of start, progress and
 * finish. Start and progress are suppressed while paused, but finish is always delivered.
 * Subclasses supply run, getState and getExpectedSize and call the notify methods.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.file_uploader.UploadErrorCause;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 文件上传任务。
 * 
 */
public abstract class FileUploadTask implements Runnable {

	public abstract UploadState getState();

	private String localPath = "";
	private String fileName = "";
	private long lastModified;
	private String taskKey;
	private String parentName;
	protected String remotePath = "";
	private long fileSize = 0L;
	private Boolean paused = false;

	protected UploadState state = UploadState.unstart;
	private int successCount = 0;
	private int errorCount = 0;

	public int getSuccessCount() {
		return successCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void incrementErrorCount() {
		errorCount++;
	}

	public void incrementSuccessCount() {
		successCount++;
	}

	private boolean hasListeners = false;
	protected Set<UploadListener> listeners = new HashSet<UploadListener>();

	/**
	 * The path needs a parent directory: for a bare name like "a.jpg", getParentFile() is null and
	 * the chained getName() throws. For example, "/sdcard/DCIM/a.jpg" gives fileName "a.jpg" and
	 * parentName "DCIM".
	 */
	private void setLocalPath(String locaPath) {
		this.localPath = locaPath;
		File f = new File(this.localPath);
		this.fileName = f.getName();
		this.parentName = f.getParentFile().getName();
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public String getFileName() {
		return this.fileName;
	}

	public long getLastModified() {
		return this.lastModified;
	}

	public String getTaskKey() {
		return this.taskKey;
	}

	protected void setRemotePath(String remotePath) {
		// Precondition: remotePath has no trailing slash. The assert is checked only when
		// assertions are enabled, and a null value throws on endsWith in that case.
		assert (!remotePath.endsWith("/"));
		this.remotePath = remotePath;
	}

	public String getRemotePath() {
		return this.remotePath;
	}

	public String getParentName() {
		return parentName;
	}

	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Sets both the flag and the state; nothing in this class clears paused again.
	 */
	public void pause() {
		this.paused = true;
		this.state = UploadState.pause;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * Reads the size from disk lazily when none is set. A zero value, including that of an empty
	 * file, repeats the lookup on every call, and a missing file leaves the result at 0.
	 */
	public long getFileSize() {
		if (fileSize == 0) {
			XLLog.debug("XlUploader -> getFileSizes, file path is :" + localPath);
			File f;
			try {
				f = new File(localPath);
				FileInputStream fis = null;

				fis = new FileInputStream(f);
				fileSize = f.length();

				fis.close();
			} catch (FileNotFoundException e) {
				XLLog.error("XlUploader -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			} catch (IOException e) {
				XLLog.error("XlUploader -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			}
			XLLog.debug("XlUploader -> getFileSizes, success :" + fileSize);
		}
		return fileSize;
	}

	public abstract long getExpectedSize();

	@Deprecated
	public void deprecatedNoOp() {
	}

	public void addListener(UploadListener l) {
		// hasListeners lets notifyProgress skip the loop, and removeListener clears it once the
		// set is empty.
		hasListeners = true;
		listeners.add(l);
	}

	public void removeListener(UploadListener l) {
		listeners.remove(l);
		if (listeners.size() == 0) {
			hasListeners = false;
		}
	}

	protected void notifyStart() {
		if (!isPaused()) {
			for (UploadListener l: listeners) {
				l.onStart(this);
			}
		}
	}

	protected void notifyProgress(long currentSize) {
		if (!isPaused() && hasListeners) {
			for (UploadListener l: listeners) {
				l.onProgress(currentSize);
			}
		}
	}

	/**
	 * Unlike start and progress, this runs even when paused, so listeners still learn the outcome.
	 */
	protected void notifyFinished(boolean success, UploadErrorCause cause) {
		for (UploadListener l: listeners) {
			l.onFinish(success, cause, this);
		}
	}

	public enum UploadState {
		unstart, started, pause, success, error;
	}// 上传状态枚举值

	public interface UploadListener {
		void onProgress(long curSize);

		void onStart(FileUploadTask task);

		/**
		 * notifyFinished passes its success value as this first argument.
		 */
		void onFinish(boolean error, UploadErrorCause errorCause, FileUploadTask task);
	}

	/**
	 * This constructor leaves taskKey null and lastModified 0.
	 */
	public FileUploadTask(String localPath, String remotePath) {
		this.setLocalPath(localPath);
		this.setRemotePath(remotePath);
	}

	/**
	 * This constructor leaves remotePath at its empty default and fills taskKey and lastModified
	 * instead.
	 */
	public FileUploadTask(String localPath, long lastModified, String taskKey) {
		this.taskKey = taskKey;
		setLocalPath(localPath);
		this.lastModified = lastModified;
	}
}

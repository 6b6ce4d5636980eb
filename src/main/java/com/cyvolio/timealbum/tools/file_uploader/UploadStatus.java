/*
 * Mutable progress record for one upload: state, error cause, total size and bytes sent so far,
 * with nothing enforcing consistency between them.
 */
package com.cyvolio.timealbum.tools.file_uploader;

public class UploadStatus {

	public enum State{
		Error, UnStarted, Uploading, Complete
	}

	private UploadErrorCause mErrorCause;
	private long mFileSize;
	private long mCurUploadPos = 0;
	private State mCurState = State.UnStarted;

	public UploadStatus() {
		mCurState = State.UnStarted;
	}

	public UploadErrorCause getErrorCause() {
		return mErrorCause;
	}

	public void setErrorCause(UploadErrorCause errorCause) {
		mErrorCause = errorCause;
	}

	public void setState(State state) {
		mCurState = state;
	}

	public State getCurState() {
		return mCurState;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public long getCurUploadPos() {
		return mCurUploadPos;
	}
	
	/**
	 * Adds len to the running position and returns the new total, e.g. 4096 then 1024 gives 5120.
	 */
	public long AddUploadedSize(long len){
		mCurUploadPos += len;
		return mCurUploadPos;
	}

	public void setCurUploadPos(long curUploadPos) {
		// Overwrites the running total; unlike AddUploadedSize, nothing is accumulated.
		mCurUploadPos = curUploadPos;
	}

}

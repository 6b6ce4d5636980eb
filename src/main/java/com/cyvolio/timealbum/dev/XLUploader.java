/*
 * Base for a runnable upload of one local file. It derives the file name and parent directory name
 * from the source path, keeps retry counters, a cancel flag and a state, and reads the file size
 * lazily. Subclasses supply run, getStatus and getUploadedSize, and the protected notify methods
 * pass start, progress and end events to every attached listener. After cancel(), start and
 * progress events are dropped but end events still go out.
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

public abstract class XLUploader implements Runnable
{

	public static interface UploadListener
	{
		public void onUploadStart(XLUploader u);
		public void onUploadProcess(long uploadedSize);
		public void onUploadEnd(boolean ok,UploadErrorCause errCause,XLUploader u);
	}

	public static enum State{
		unstart, started,pause,success,error;
	}

	private String mParentDirName;
	private String mSrcFilePath = "";
	private String mFileType; // this is not same as ((source) mSrcFilePath)'s file type
	protected String mSavePath = "";
	private String mFileName = "";
	private long mFileSize = 0;
	private Boolean mbCancel = false;
	protected State mState = State.unstart;
	private long mFileId;
	private int mReTryCount = 0;
	private int mRetryNoPartitionCount = 0;
	private boolean mShouldNotify = false;
	public int getReTryCount() {
		return mReTryCount;
	}
	public int getRetryNoPartitionCount(){
		return mRetryNoPartitionCount;
	}
	
	public void increReTryNoPartitionCount(){
		mRetryNoPartitionCount++;
	}
	
	public void increReTryCount() {
		this.mReTryCount ++ ;
	}
	/**
	 * Example: "/sd/DCIM/a.jpg" gives file name "a.jpg" and parent dir name "DCIM"; getParentFile
	 * returns null for a bare name, so the path needs a directory part.
	 */
	private void setSrcFilePath(String srcFilePath)
	{
		mSrcFilePath = srcFilePath;
		File file = new File(mSrcFilePath);
		mFileName = file.getName(); // not contain path
		File parentdir = file.getParentFile();
		mParentDirName = parentdir.getName();
	}
 
	/**
	 * This form leaves the save path as "".
	 */
	public XLUploader(String srcFilePath, long fileid, String fileType)
	{
		this.mFileType = fileType;
		this.setSrcFilePath(srcFilePath);
		this.mFileId = fileid;
	}

	/**
	 * This form leaves the file type null and the file id 0.
	 */
	public XLUploader(String srcFilePath, String savePath)
	{
		this.setSrcFilePath(srcFilePath);
		this.setFileSavePath(savePath);
	}
	public String getSrcFilePath()
	{
		return mSrcFilePath;
	}

	public String getFileName()
	{
		return mFileName;
	}
	public long getFileId() {
		return mFileId;
	}
	public String getFileType()
	{
		return mFileType;
	}
	protected void setFileSavePath(String savePath)
	{
		// The check runs only when Java assertions are enabled; otherwise any path is stored as
		// given.
		assert(!savePath.endsWith("/"));
		mSavePath = savePath;
	}
	public String getFileSavePath()
	{
		return mSavePath;
	}
	public String getTargetParentDirName() {
		return mParentDirName;
	}
	public abstract State getStatus();
	public abstract long getUploadedSize();
	public boolean isCanceled()
	{
		return mbCancel;
	}
	/**
	 * Cancel moves the state to pause, not error, and from then on start and progress
	 * notifications are suppressed.
	 */
	public void cancel()
	{
		mbCancel = true;
		this.mState = State.pause;
	}

	public void setFileSize(long size) {
		this.mFileSize = size;
	}
	/**
	 * A size of 0 means not yet known, so the file is measured again on each call while it stays
	 * 0, for example for an empty file or after the open fails; on failure the error is logged and
	 * 0 is returned.
	 */
	public long getFileSizes()
	{
		if(mFileSize == 0)
		{
			XLLog.t("XlUploader -> getFileSizes, file path is :" + mSrcFilePath);
			try
			{
				File file = new File(mSrcFilePath);
				FileInputStream fis = new FileInputStream(file);
				// The channel gives the full file size as a long, and that number is stored
				// as the size.
				mFileSize = fis.getChannel().size();
				fis.close();
			}
			catch (FileNotFoundException e)
			{
				XLLog.e("XlUploader -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			}
			catch (IOException e)
			{
				XLLog.e("XlUploader -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			}
			XLLog.t("XlUploader -> getFileSizes, success :" + mFileSize);
		}
		return mFileSize;
	}

	@Deprecated
	public void notifyProgress() {}


	/**
	 * A HashSet, so attaching the same listener twice delivers each event to it once, in no
	 * defined order.
	 */
	protected Set<UploadListener> mListeners = new HashSet<UploadListener>();
	public void attachListener(UploadListener listener)
	{
		mShouldNotify = true;
		mListeners.add(listener);
	}

	/**
	 * The progress gate closes once the last listener is removed; a later attach opens it again.
	 */
	public void detachListener(UploadListener listener)
	{
		mListeners.remove(listener);
		if(mListeners.size() == 0)
			mShouldNotify = false;
	}

	/**
	 * This checks only the cancel flag; with no listeners the loop simply does nothing.
	 */
	protected void notifyListenerStart()
	{
		if(isCanceled())
			return;
		for(UploadListener listener : mListeners)
		{
			listener.onUploadStart(this);
		}
	}
	/**
	 * Both cancellation and an empty listener set stop progress delivery.
	 */
	protected void notifyListenerProgress(long size)
	{
		if(isCanceled() || !mShouldNotify) return;
		for(UploadListener listener : mListeners)
		{
			listener.onUploadProcess(size);
		}
	}

	/**
	 * Not gated by cancellation, so listeners still learn the outcome of a cancelled upload.
	 */
	protected void notifyListenerEnd(boolean ok,UploadErrorCause errCause)
	{
		for(UploadListener listener : mListeners)
		{
			listener.onUploadEnd(ok,errCause,this);
		}
	}

}

/*
 * Stores a device's file list in a private cache file and reads it back in batches for display.
 * saveToCache writes each file as an int type ordinal, a long id, an int length and that many
 * bytes, and loadFromCache parses the same layout. loadFromCache keeps its input stream open
 * between calls, so repeated calls with newStream false continue where the last one stopped, while
 * true restarts from the beginning. saveCache copies the list and writes it on a background
 * thread, dropping the request if a write is still running.
 */
package com.cyvolio.timealbum.helper;

import android.annotation.SuppressLint;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.xl_file.XLFile;
import com.cyvolio.timealbum.dev.xl_file.XLImage;
import com.cyvolio.timealbum.dev.xl_file.XLRealVideo;
import com.cyvolio.timealbum.dev.xl_file.XLSeriesVideo;
import com.cyvolio.timealbum.dev.xl_file.XLVideo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 缓存视频图片的文件列表信息，用于显示
 *
 */
public class XLFileListCache {

	private DataInputStream mCacheFileStream = null;
	private XLDevice mDev;
	private String fileName;

	public XLFileListCache(XLDevice dev,String fileName) {
		mDev = dev;
		this.fileName = fileName;
	}

	/**
	 * Each device id and list name gets its own file in the app's files directory, named id + "_"
	 * + fileName + ".cache".
	 */
	private String getDevCachePath() {
		return TimeAlbumApplication.getContext().getFilesDir().getAbsolutePath()
				+ "/" + mDev.getDeviceid() + "_"+fileName+".cache";
	}

	@SuppressLint("Recycle")
	public XLFile[] loadFromCache(boolean newStream, int maxReadCount) {
		if (mDev == null) {
			return null;
		}
		String cacheFilePath = getDevCachePath();
		File cacheFile = new File(cacheFilePath);
		if (!cacheFile.exists()) {
			return null;

		}
		XLFile[] result = null;
		List<XLFile> list = new LinkedList<XLFile>();
		try {
			// The stream is reopened on the first call or when asked, and the old one is closed
			// first so it is not leaked.
			if (newStream || mCacheFileStream == null) {
				if (mCacheFileStream != null) {
					mCacheFileStream.close();
				}
				mCacheFileStream = new DataInputStream(new FileInputStream(
						cacheFilePath));
			}
			byte[] buffer = new byte[1024];
			int bufferLen = buffer.length;
			int readCount = 0;
			// Stops after maxReadCount kept records or when available() reports nothing left, so a
			// maxReadCount of 0 gives an empty array.
			while (mCacheFileStream.available() > 0
					&& readCount < maxReadCount) {

				int fileType = mCacheFileStream.readInt();
				long fileId = mCacheFileStream.readLong();

				int len = mCacheFileStream.readInt();
				// The buffer only grows, and it is reused for every record.
				if (len > bufferLen) {
					buffer = new byte[len];
					bufferLen = buffer.length;
				}
				// A short read ends the batch, and the records parsed so far are still returned.
				int read_len = mCacheFileStream.read(buffer, 0, len);
				if (read_len != len) {
					break;
				}
				XLFile file = null;
				if (fileType == XLFile.XL_FILE_TYPE.XLFT_VIDEO.ordinal()) {
					file = new XLVideo(mDev, fileId);
				} else if (fileType == XLFile.XL_FILE_TYPE.XLFT_IMAGE.ordinal()) {
					file = new XLImage(mDev, fileId);
				} else if (fileType == XLFile.XL_FILE_TYPE.XLFT_REAL_VIDEO
						.ordinal()) {
					file = new XLRealVideo(mDev, fileId);
				} else if (fileType == XLFile.XL_FILE_TYPE.XLFT_SERIES_VIDEO
						.ordinal()) {
					file = new XLSeriesVideo(mDev, fileId);
				}
				// An unknown type ordinal is skipped without counting toward maxReadCount, but its
				// bytes have already been consumed.
				if (file != null) {
					readCount++;
					file.fromByteArray(buffer, 0, len);
					list.add(file);
				}
			}
			result = new XLFile[list.size()];
			for (int i = 0; i < list.size(); i++) {
				result[i] = list.get(i);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (EOFException e) {
			e.printStackTrace();
			// A record cut off partway returns what was parsed before it, while other I/O errors
			// return null.
			result = list.toArray(new XLFile[list.size()]);
		} catch (IOException e) {

			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Set by the caller's thread and cleared by the writer thread, so it is volatile; while it is
	 * true, further saves are dropped.
	 */
	volatile boolean isSavingData = false;
	private int lastCacheCount = 0;
	public void saveCache(List<XLFile> list) {
		if(mDev==null||isSavingData){
			return;
		}
		isSavingData = true;
		// The copy lets the caller keep changing its list while the thread writes.
		final ArrayList<XLFile> copyList = new ArrayList<XLFile>(list.size());
        copyList.addAll(list);
        lastCacheCount = list.size();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				saveToCache(copyList);
				isSavingData = false;
			}
		}).start();
	}

	@SuppressLint("Recycle")
	final void saveToCache(List<XLFile> list) {
		try {
			// Opening without append truncates the file, so it holds only the latest list.
			FileOutputStream fos = new FileOutputStream(getDevCachePath());
			DataOutputStream dos = new DataOutputStream(fos);
			for (XLFile file : list) {
				dos.writeInt(file.getFileType().ordinal());
				dos.writeLong(file.getId());
				byte[] buffer = file.toByteArray();
				dos.writeInt(buffer.length);
				dos.write(buffer);
			}
			dos.flush();
			dos.close();
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Process-wide holder of a fixed-size thread pool that runs uploaders. init sets the context and
 * the pool size, createLanUploader builds an uploader aimed at the device's intranet IP, commit
 * submits that uploader to the pool, and uninit stops the pool.
 */
package com.cyvolio.timealbum.dev.router.uploader;

import android.content.Context;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLUploader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XLUploaderManager {

	private static XLUploaderManager mInstance = null;

	public static XLUploaderManager getInstance(){
		if(mInstance == null){
			mInstance = new XLUploaderManager();
		}

		return mInstance;
	}
	private ExecutorService mThreadPool = null;

	private Context mContext = null;

	public XLUploader createLanUploader(String filePath,XLDevice localDevice,String tasksInfo){
		return new XLRouterUploaderNew(mContext,localDevice.getIntraip(), filePath,tasksInfo);
	}

	/**
	 * Must run before commit or createLanUploader, which otherwise see a null pool or a null
	 * context.
	 */
	public void init(Context ctx,int maxThreadCount){
		mContext = ctx;
		mThreadPool = Executors.newFixedThreadPool(maxThreadCount);
	}
	public XLUploader commit(XLUploader uploader) {
		mThreadPool.submit(uploader);
		return uploader;
	}
	
	
	public void uninit(){
		// shutdownNow interrupts running uploads and drops any that are still queued.
		mThreadPool.shutdownNow();
	}

}

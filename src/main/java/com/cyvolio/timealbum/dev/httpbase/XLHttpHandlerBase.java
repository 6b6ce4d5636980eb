/*
 * Base for HTTP request handlers. The first instance lazily creates one process-wide thread pool
 * and one async HTTP client that every instance shares. Submitted requests run their execute
 * method on that pool. Messages sent to each instance's main-looper Handler reach the subclass's
 * doHandleMessage on the UI thread. Pool threads report results back through getMainHandler.
 */
package com.cyvolio.timealbum.dev.httpbase;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.common.httpclient.AsyncHttpClient;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * http/https请求的基类
 * 
 * 包括了:
 * 	共享的线程池和http客户端，请求提交，主线程消息分发
 * 
 */
public abstract class XLHttpHandlerBase {
	/**
	 * Volatile plus the double-checked lock in the constructor ensures the pool is created once,
	 * even if the first constructors run concurrently.
	 */
	private static volatile ThreadPoolExecutor threadPool = null;
	protected static volatile AsyncHttpClient mHttpClient = null;
	
	/**
	 * Bound to the main looper, so doHandleMessage runs on the UI thread whichever thread sent the
	 * message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			doHandleMessage(msg);
		}
	};
	
	protected abstract void doHandleMessage(Message msg);

	public XLHttpHandlerBase() {
		if (threadPool == null) {
			synchronized(XLHttpHandlerBase.class) {
				if (threadPool == null) {
					ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
					// A cached pool starts with core size 0; raising it to 4 keeps the first four
					// threads alive when idle.
					pool.setCorePoolSize(4);
					threadPool = pool;
				}
			}
		}
		
		if (null == mHttpClient) {
			synchronized(XLHttpHandlerBase.class) {
				if (null == mHttpClient) {
					AsyncHttpClient client = new AsyncHttpClient();
					// The client runs its work on the same shared pool as the submitted requests.
					client.setThreadPool(threadPool);
					client.setTimeout(3000);
					mHttpClient = client;
				}
			}
		}
	}
	
	/**
	 * 提交一个http请求
	 */
	public int commitRequest(final XLHttpRequestBase baseReq) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				baseReq.execute();
			}
		};
		
		// submit returns at once; results travel back through the request itself, not through the
		// returned Future.
		threadPool.submit(runnable);
		// The request's sequence id is returned so callers can match the later reply to this call.
		return baseReq.getReqid();
	}

	public Handler getMainHandler() {
		return mHandler;
	}
	
	public AsyncHttpClient getHttpClient() {
		return mHttpClient;
	}
}

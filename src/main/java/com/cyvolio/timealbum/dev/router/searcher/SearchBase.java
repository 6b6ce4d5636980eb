/*
 * Runs one device search on a single background thread. startSearch opens a new UDP socket and
 * queues a task that calls send() once, then calls receive() repeatedly until isTimeout() returns
 * true. Subclasses supply send, receive and the socket accessor. The timeout follows the
 * XZBLanSearcher singleton's searching flag, so once that searcher stops searching, the loop ends.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.content.Context;

import com.cyvolio.timealbum.TimeAlbumApplication;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public abstract class SearchBase implements ISearch{
	protected Context context=TimeAlbumApplication.getContext();
	protected static final Pattern IP_REGX=Pattern.compile("http://\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
	protected static final String DEVICE_UUID = "730CBAEA-6954-";
	protected ExecutorService executorService=Executors.newSingleThreadExecutor();
	/**
	 * Static, so every SearchBase subclass and instance uses this same builder.
	 */
	protected static StringBuilder builder=new StringBuilder();
	protected static byte[] deviceip=new byte[4];
	protected DatagramSocket datagramSocket;
	
	protected SearchBase(){
		
	}
	
	/** 发送搜索请求 */
	protected abstract void send();
	
	/** 接收数据 */
	protected abstract void receive();
	
	@Override
	public void startSearch(int i){
		try{
			datagramSocket=new DatagramSocket();
		}catch (IOException e) {}
		executorService.execute(getSearchRunnable());
	}
	
	protected Runnable getSearchRunnable(){
		return new Runnable(){
			public void run() {
				send();
				while (!isTimeout()) {
					receive();
				}
			}
		};
	}
	
	@Override
	public boolean isTimeout(){
		return !XZBLanSearcher.getInstance().isSearching();
	}
	
	protected abstract DatagramSocket getDatagramSocket();
}

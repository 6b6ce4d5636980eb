/*
 * Lazily creates one shared instance that owns two named handler threads and a handler field for
 * each, one for sending and one for receiving.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.os.Handler;
import android.os.HandlerThread;

public class DLNATVSearcher {
	
	private static DLNATVSearcher sm_Instance = null;
	private Handler handlerSender = null;
	private Handler handlerRevicer = null;
	
	/**
	 * The thread names are built from RouterDeviceUDPSearcher's class name with a "_Sender" or
	 * "_Revicer" suffix.
	 */
	private HandlerThread mSenderThread = new HandlerThread(RouterDeviceUDPSearcher.class.getName() + "_Sender");
	private HandlerThread mRevicerThread = new HandlerThread(RouterDeviceUDPSearcher.class.getName() + "_Revicer");
	
	private DLNATVSearcher(){
		
	}
	
	public static DLNATVSearcher getInstance(){
		if (sm_Instance == null){
			sm_Instance = new DLNATVSearcher();
		}
		return sm_Instance;
	}
	
	public void init(){
	}
	
	private void send() {

	}
}

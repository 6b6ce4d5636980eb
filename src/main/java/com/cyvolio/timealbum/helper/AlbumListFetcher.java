/*
 * Fetches album tag lists from the current device and passes each result to every attached
 * callback. obtainAlbumList queues tag ids and starts a chain on the Handler. The runnable queries
 * the first queued id; the listener reports the result, removes that id and schedules the next one
 * after one second. requestAlbums sends a single query outside the queue and, when it completes,
 * restarts the queue if ids are waiting. isObtaining is shared by both paths, so neither starts
 * while the other is running.
 */
package com.cyvolio.timealbum.helper;

import android.os.Handler;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLTagWithThumb;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class AlbumListFetcher {
	public static interface AlbumListFetcherCallback {
		public void onObtainTag(boolean success, XLTagWithThumb[] tagWithThumbs, int tagId);
	}
	
	private static final int MAX_FILE_COUNT = 3;
	
	/**
	 * Public and non-final, so a change affects every later query from every instance.
	 */
	public static int MAX_COUNT = 30;
	
	private static final int SORT_DESC = 0;
	private static final int SORT_INCRE = 1;
	
	private static final int SORT_BY = 0;
	
	private static final long TYPE_ALL = 830;
	
	/**
	 * Pending tag ids, duplicates excluded; the head is the id being queried.
	 */
	LinkedList<Integer> tagIdList = new LinkedList<Integer>();
	
	ArrayList<AlbumListFetcherCallback> callBackList = new ArrayList<AlbumListFetcherCallback>();
	
	boolean isObtaining;
	
	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the instance must be
	 * created on a Looper thread, and posted work runs there.
	 */
	Handler handler = new Handler();
	
	long fileType = TYPE_ALL; 
	int tagFileCount = MAX_FILE_COUNT;
	int sortBy = SORT_BY;
	boolean isDesc = true;
	
	public AlbumListFetcher() {
	}

	public AlbumListFetcher(long fileType, int tagFileCount, int sortBy, boolean isDesc) {
		this.fileType = fileType;
		this.tagFileCount = tagFileCount;
		this.sortBy = sortBy;
		this.isDesc = isDesc;
	}
	
	public void cleanTask() {
		tagIdList.clear();
	}
	
	public void attachCallback(AlbumListFetcherCallback callback) {
		if (callBackList.contains(callback)) {
			return;
		}
		
		callBackList.add(callback);
	}
	
	public void detachCallback(AlbumListFetcherCallback callback) {
		if (!callBackList.contains(callback)) {
			return;
		}
		
		callBackList.remove(callback);
	}
	
	public boolean isLoading() {
		return isObtaining;
	}
	
	/**
	 * While a chain is running, a new id is only queued and is picked up after the earlier ids
	 * finish.
	 */
	public synchronized void obtainAlbumList(int tagId) {
		if (!tagIdList.contains(tagId)) {
			tagIdList.add(tagId);
		}
		
		if (!isObtaining) {
			isObtaining = true;
			handler.post(obtainAlbumListRunnable);
		}
	}
	
	public void requestAlbums(final int tagId) {
		// While any query is in progress the call does nothing and no callback fires for this
		// tagId.
		if (!isObtaining) {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			if (device != null) {
			    isObtaining = true;
				device.queryTagListWithFile( fileType, tagId , MAX_COUNT ,  tagFileCount, sortBy , isDesc ? SORT_DESC : SORT_INCRE , 0 , new XLDeviceListener() {

					@Override
					public boolean onQueryTagListWithFile(int errorCode,
														  String message, int total,
														  XLTagWithThumb[] tagWithThumbs, int tagid) {
						// Callbacks get the captured tagId argument, not the tagid passed back by
						// the device.
						isObtaining = false;
						
						for (AlbumListFetcherCallback callback : callBackList) {
							callback.onObtainTag(errorCode == 0, tagWithThumbs, tagId);
						}
						
						// Ids queued by obtainAlbumList during the direct query are started here,
						// since that method does not post while isObtaining is set.
						if (!isObtaining && tagIdList.size() > 0) {
							isObtaining = true;
							handler.post(obtainAlbumListRunnable);
						}
						return true;
					}
				});
			} else {
				isObtaining = false;
				
				for (AlbumListFetcherCallback callback : callBackList) {
					callback.onObtainTag(false, null, tagId);
				}
			}
		}
	}
	
	/**
	 * Handles results for the queued chain and reports the tagid supplied by the device.
	 */
	XLDeviceListener listener = new XLDeviceListener() {
		@Override
		public boolean onQueryTagListWithFile(int errorCode,
				String message, int total,
				XLTagWithThumb[] tagWithThumbs, int tagid) {

			XLLog.v("content",message);
            for (AlbumListFetcherCallback callback : callBackList) {
                callback.onObtainTag(errorCode == 0, tagWithThumbs, tagid);
            }
			
			// Removes the head, the id just queried, which the runnable read with getFirst without
			// removing it.
			tagIdList.poll();
			
			if (tagIdList.size() > 0) {
				// isObtaining stays true through the one-second gap before the next id.
				handler.postDelayed(obtainAlbumListRunnable, 1000);
			} else {
				isObtaining = false;
			}					
			
			return false;
		}
	};
	
	Runnable obtainAlbumListRunnable = new Runnable() {
		@Override
		public void run() {
			XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
			// The chain stops when there is no device, the device is offline or the queue is
			// empty.
			if (device != null && tagIdList.size() > 0 && device.isOnline()) {
				device.queryTagListWithFile( fileType, tagIdList.getFirst() , MAX_COUNT ,  tagFileCount , sortBy , isDesc ? SORT_DESC : SORT_INCRE , 0 , listener );
			} else {
				// Every pending id gets a failure callback; an empty queue reports a single
				// failure with id -1.
				LinkedList<Integer> failedIds = new LinkedList<Integer>(tagIdList);
				tagIdList.clear();
				if (failedIds.isEmpty()) {
					failedIds.add(-1);
				}
				
				// Cleared before the callbacks run, so a callback can start a new fetch at once.
				isObtaining = false;
				
				for (Integer failedId : failedIds) {
					for (AlbumListFetcherCallback callback : callBackList) {
						callback.onObtainTag(false, null, failedId);
					}
				}
			}
		}
	};
}

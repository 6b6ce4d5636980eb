/*
 * Polls download tasks once a second on a java.util.Timer and hands each task's current state to
 * the listener registered for its id. addWatch stores a listener and starts the polling task if
 * none is running. The polling task cancels itself and clears its reference once the map is empty,
 * so the next addWatch starts a fresh one. Listeners run on the Timer's own background thread, not
 * the main thread, while the watcher's lock is held.
 */
package com.cyvolio.timealbum.ui.update;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.download.newimpl.DownloadEngine;
import com.cyvolio.timealbum.download.newimpl.DownloadTask;
import com.cyvolio.timealbum.download.newimpl.FileDownLoaderManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监听下载任务
 *
 */
public class DownloadWatcher {
	public final static String TAG = UpdatePresenter.TAG;

	private Timer timer = new Timer();
	private TimerTask watchTask;
	/**
	 * Maps task id to listener; addWatch, removeWatch and the polling loop each touch it under the
	 * watcher's lock.
	 */
	private Map<String, TaskListener> watchedTasks = new HashMap<>();
	private DownloadEngine downloader;
	
	public DownloadWatcher(DownloadEngine downloader) {
		this.downloader = downloader;
	}

	/**
	 * Adding an id that is already watched replaces its listener; an empty id or a null listener
	 * returns false and stores nothing.
	 */
	public synchronized boolean addWatch(String taskId, TaskListener listener) {
		if (TextUtils.isEmpty(taskId) || listener == null) {
			return false;
		}
		
		watchedTasks.put(taskId, listener);
		
		scheduleWatchTask();
		
		return true;
	}

	public void scheduleWatchTask() {
		if (watchTask == null) {
			watchTask = new WatchTask();
			// The first poll runs at once, then every 1000 ms. A cancelled TimerTask cannot be
			// scheduled again, so each start builds a new WatchTask.
			timer.scheduleAtFixedRate(watchTask, 0, 1000);
		}
	}

	private synchronized void removeWatch(String taskId) {
		watchedTasks.remove(taskId);
	}
	
	private class WatchTask extends TimerTask {
		@Override
		public void run() {
			try {
				synchronized (DownloadWatcher.this) {
					XLLog.info(TAG, "watcher run()");
					
					if (watchedTasks == null || watchedTasks.size() == 0) {
						XLLog.warn(TAG, "watcher 没有任务要watch了，取消");
						cancel();
						// Clearing the reference lets scheduleWatchTask build and schedule a new
						// task on the next addWatch.
						watchTask = null;
						return;
					}
					
					
					Iterator<Map.Entry<String, TaskListener>> it = watchedTasks.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, TaskListener> entry = it.next();
						DownloadTask task = FileDownLoaderManager.getTask(downloader, entry.getKey());
						
						entry.getValue().onTaskUpdate(task);
						
						//状态为 70 或 68 时不再监听该任务
						if (task.getStatus() == 70 || task.getStatus() == 68) {
							// Removing through the iterator avoids a
							// ConcurrentModificationException inside the loop.
							it.remove();
						}
					}
					
				}
			} catch (Exception e) {
				XLLog.warn(TAG, "watcher run() failed: " + e);
				// The fixed-rate task keeps running after a caught exception; this starts a new one
				// only if none is scheduled.
				scheduleWatchTask();
			}
		}
	}
	
	public interface TaskListener{
		void onTaskUpdate(DownloadTask task);
	}
}

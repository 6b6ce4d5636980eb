/*
 * Runs thumbnail-list prefetch requests against the current device one at a time. enqueue appends
 * a task id not yet queued and, if idle, posts processNext to the handler. FetchResultCallback
 * later removes the head id and reposts processNext after 1000 ms until the queue is empty, then
 * clears running. The same running flag gates fetch, so while it is true fetch does nothing and
 * enqueue only queues.
 */
package com.cyvolio.timealbum.helper;

import android.os.Handler;

import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListResult;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import java.util.ArrayList;
import java.util.LinkedList;

public class FetchScheduler {

    private static final long DEFAULT_DELAY_MS = 830;
    private static final int DEFAULT_PAGE_COUNT = 3;
    private static final int DEFAULT_START = 0;
    private static final int DEFAULT_SORT = 0;
    private static final int DEFAULT_ORDER = 1;

    public static interface FetchListener {
        public void onFetched(boolean success, FileListResult[] items, int id);
    }

    /**
     * Page size passed to requestTagThumbList; public and non-final, so a change affects the later
     * requests of every scheduler.
     */
    public static int PAGE_SIZE = 30;

    LinkedList<Integer> pendingIds = new LinkedList<Integer>();

    ArrayList<FetchListener> listeners = new ArrayList<FetchListener>();
    boolean running;
    /**
     * Bound to the Looper of the constructing thread, so the scheduler must be built on a thread
     * that has one, such as the main thread.
     */
    Handler handler = new Handler();
    long delayMs = DEFAULT_DELAY_MS;
    int pageCount = DEFAULT_PAGE_COUNT;
    int startOffset = DEFAULT_START;
    boolean ascending = true;

    DeviceCallback resultCallback = new FetchResultCallback(this);

    Runnable processNext = new PendingRequestRunner(this);

    public FetchScheduler() {
        super();
    }

    public FetchScheduler(long delay, int pageCount, int start, boolean ascending) {
        this.delayMs = delay;
        this.pageCount = pageCount;
        this.startOffset = start;
        this.ascending = ascending;
    }

    // 清除待执行的请求
    public void clearPending() {
        pendingIds.clear();
    }

    public void addListener(FetchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(FetchListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Example: enqueue(4) twice while idle queues 4 once and posts processNext once, since the
     * second call already sees running true.
     */
    public synchronized void enqueue(int taskId) {

        if (!pendingIds.contains(taskId)) {
            pendingIds.add(taskId);
        }
        if (!this.running) {
            this.running = true;
            handler.post(processNext);
        }
    }

    /**
     * Sends requestTagThumbList directly, bypassing pendingIds, and does nothing while running. Without a
     * device, listeners are told of failure at once.
     */
    public void fetch(int taskId) {
        if (!running) {
            XZBDeviceManager dm = XZBDeviceManager.getInstance();
            XLDevice device = dm.getCurrentDevice();
            if (device != null) {
                running = true;
                // The sort flag is 0 when ascending and 1 otherwise.
                device.requestTagThumbList(delayMs, taskId, PAGE_SIZE, pageCount, startOffset, ascending ? 0 : 1, 0,
                        new TaskCreateCallback(this, taskId));
            } else {
                running = false;
                for (FetchListener listener : listeners) {
                    listener.onFetched(false, null, taskId);
                }
            }
        }
    }

}

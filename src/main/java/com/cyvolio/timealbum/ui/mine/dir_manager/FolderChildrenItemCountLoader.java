/*
 * Fetches item counts for device folders and shows each in the TextView that asked for it. load
 * tags the view with the path and queues a CountLoadTask; enqueue sends message 272 to
 * threadHandler, first waiting on handlerReady while it is null. nextTask takes the newest or
 * oldest task by the load order, and postResult returns path, view and count to resultHandler as a
 * LoadTask.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.UserInfoCenter;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class FolderChildrenItemCountLoader {
    private static final String TAG = FolderChildrenItemCountLoader.class.getSimpleName();
    private static final int THREAD_COUNT = 1;
    /**
     * Static, so every init overwrites the one order the whole class uses.
     */
    private static LoadOrder loadOrder = LoadOrder.LIFO;


    /**
     * Fixed pool of threadCount threads; poolPermits starts with the same number of permits.
     */
    ExecutorService threadPool;
    private int threadCount;
    Semaphore poolPermits;
    Handler threadHandler;
    /**
     * Starts with no permits, so enqueue blocks until one is released while threadHandler is null.
     */
    Semaphore handlerReady = new Semaphore(0);
    private Thread pollThread;
    /**
     * Tasks are appended at the end, so LIFO removal takes the newest and FIFO the oldest.
     */
    private LinkedList<Runnable> taskQueue;
    private LruCache<String, Integer> cache;

    private Handler resultHandler;

    public static enum LoadOrder {
        FIFO, LIFO
    }

    private FolderChildrenItemCountLoader(int threadCount, LoadOrder loadOrder) {
        init(threadCount, loadOrder);
    }

    private void init(int threadCount, LoadOrder loadOrder) {
        this.threadCount = threadCount;
        this.loadOrder = loadOrder;
        threadPool = Executors.newFixedThreadPool(this.threadCount);
        poolPermits = new Semaphore(this.threadCount);
        taskQueue = new LinkedList<>();
        // The cache budget is a sixty-fourth of the max heap. For example, 268435456 gives
        // 4194304. The division comes before the narrowing, so a heap over 2 GB stays positive.
        long maxMemory = Runtime.getRuntime().maxMemory();
        int cacheSize = (int) Math.min(maxMemory / 64, Integer.MAX_VALUE);
        cache = new CountCache(this, cacheSize);
        startPolling();
    }

    private void startPolling() {
        pollThread = new CountLoaderThread(this);
        pollThread.start();
    }

    /**
     * Both removals throw NoSuchElementException on an empty queue, so a task must be queued
     * first; null comes back only when loadOrder is neither value.
     */
    final Runnable nextTask() {
        if (loadOrder == LoadOrder.LIFO) {
            return taskQueue.removeLast();
        } else if (loadOrder == LoadOrder.FIFO) {
            return taskQueue.removeFirst();
        }
        return null;
    }

    /**
     * Synchronized, so concurrent callers queue and wait one at a time; the task is added before
     * the wait, and each task sends one message.
     */
    private synchronized void enqueue(Runnable runnable) {
        taskQueue.add(runnable);
        try {
            // 等待轮询线程的 Handler 创建完成
            if (null == threadHandler) {
                handlerReady.acquire();
            }
        } catch (InterruptedException e) { }
        threadHandler.sendEmptyMessage(272);
    }

    private Runnable newLoadTask(String path, TextView view) {
        return new CountLoadTask(this, path, view);
    }

    /**
     * resultHandler must exist before a task finishes; load creates it before queueing.
     */
    final void postResult(String path, TextView view, Integer result) {
        Message message = Message.obtain();
        LoadTask loadTask = new LoadTask();
        loadTask.path = path;
        loadTask.textView = view;
        loadTask.count = result;
        message.obj = loadTask;
        resultHandler.sendMessage(message);
    }

    private Integer getCachedCount(String path) {
        return cache.get(path);
    }

    /**
     * Skips empty paths and null counts and keeps the first count stored for a path, so a later
     * count for that path is not written.
     */
    private void cacheCount(String path, Integer count) {
        if (TextUtils.isEmpty(path) || null == count) {
            return;
        }
        if (null == getCachedCount(path)) {
            cache.put(path, count);
        }
    }

    /**
     * The path is URI-encoded, so /a b becomes %2Fa%20b, and a null path is sent empty. User id
     * and name follow only when an id is set, after an & unless the URL ends in ? or /.
     */
    final String buildPathUrl(String path) {
        StringBuilder sb = new StringBuilder();
        String urlPrefix = "";
        if (useDlnaProtocol()) {
            urlPrefix = DeviceUrls.buildUrl(getDevice(), 1, 2);
        } else {
            urlPrefix = DeviceUrls.buildPreferredUrl(getDevice(), 1, 2);
        }
        sb.append(urlPrefix);
        sb.append("fname=dlna").append("&opt=querydir");
        sb.append("&count=0");

        if (path == null) {
            sb.append("&path=").append("");
        } else {
            String encodedPath = Uri.encode(path);
            sb.append("&path=").append(encodedPath);
        }

        String dirResult = sb.toString();
        StringBuilder result = new StringBuilder();
        result.append(dirResult);
        // 添加用户信息
        if (!TextUtils.isEmpty(getUserId())) {
            // 如果已经有参数
            if (!dirResult.endsWith("?") && !dirResult.endsWith("/")) {
                result.append("&");
            }
            result.append("userid=").append(getUserId()).append("&username=")
                    .append(getUserName());
        }
        XLLog.log(TAG, "generateUrlByPath-->" + result.toString());
        return result.toString();
    }

    private String getUserId() {
        return UserInfoCenter.getUserId();
    }

    private String getUserName() {
        return UserInfoCenter.getUserKey();
    }

    private boolean useDlnaProtocol() {
        return true;
    }

    private XLDevice getDevice() {
        return XZBDeviceManager.getInstance().getCurrentDevice();
    }

    class LoadTask {
        Integer count;
        TextView textView;
        String path;

        private LoadTask() {
        }
    }

    private static FolderChildrenItemCountLoader sInstance;

    public static FolderChildrenItemCountLoader getInstance() {
        if (sInstance == null) {
            synchronized (FolderChildrenItemCountLoader.class) {
                sInstance = new FolderChildrenItemCountLoader(THREAD_COUNT, loadOrder);
            }
        }

        return sInstance;
    }

    /**
     * The arguments count only on the call that builds the instance; later calls return the
     * existing one unchanged.
     */
    public static FolderChildrenItemCountLoader getInstance(int threadCount, LoadOrder loadOrder) {
        if (sInstance == null) {
            synchronized (FolderChildrenItemCountLoader.class) {
                sInstance = new FolderChildrenItemCountLoader(threadCount, loadOrder);
            }
        }

        return sInstance;
    }

    /**
     * Sets the view's tag to the path before queueing; the enqueue call can block until
     * threadHandler exists.
     */
    public void load(String path, TextView tv) {
        tv.setTag(path);
        if (null == resultHandler) {
            resultHandler = new CountResultHandler(this);
        }
        enqueue(newLoadTask(path, tv));
    }

}

/*
 * Lazily builds one shared Volley RequestQueue, whose work runs on an unbounded cached thread
 * pool. The first getRequestQueue call settles the application context and creates the queue
 * through the sniff network RequestManager, passing mExecutor. Later calls return that same queue.
 * mExecutor hands each non-null task to executorService().
 */
package com.cyvolio.thundersniffer.context.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.cyvolio.thundersniffer.context.ThunderSnifferContext;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestManager {
    private RequestManager(){

    }

    private static RequestQueue sRequestQueue = null;
    private static RequestManager sInstance = new RequestManager();
    private Context mApplicationContext;
    static ExecutorService cachedExecutor;

    public static synchronized ExecutorService executorService() {
        if (cachedExecutor == null) {
            cachedExecutor = Executors.newCachedThreadPool();
        }
        return cachedExecutor;
    }
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public static RequestManager getInstance() {
        return sInstance;
    }

    private Executor mExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (command != null) {
                executorService().execute(command);
            }
        }
    };

    public static RequestQueue requestQueue() {
        // Passes null, so if no context was set before the first call, the queue is built with
        // ThunderSnifferContext's context, which init must already have set.
        return getInstance().getRequestQueue(null);
    }

    public synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // A context set earlier through setApplicationContext takes precedence over the
            // argument.
            if (mApplicationContext == null) {
                if (context != null) {
                    mApplicationContext = context.getApplicationContext();
                } else {
                    mApplicationContext = ThunderSnifferContext.getApplicationContext();
                }
            }
            sRequestQueue = com.cyvolio.thundersniffer.sniff.network.RequestManager.newRequestQueue(mApplicationContext, null, -1, mExecutor);
        }
        return sRequestQueue;
    }

    /**
     * Affects the queue only if called before its first creation.
     */
    public void setApplicationContext(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }
}

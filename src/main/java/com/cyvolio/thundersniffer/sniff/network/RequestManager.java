package com.cyvolio.thundersniffer.sniff.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * Holds one shared RequestQueue for the process, created lazily on first use.
 */
public class RequestManager {
    private static RequestQueue requestQueue = null;
    private static RequestManager instance = new RequestManager();
    private Context applicationContext;
    
    // Delivers responses directly on the calling thread
    private Executor executor = new Executor() {

		@Override
		public void execute(Runnable command) {
			if(command != null) {
				command.run();
			}
		}
	};
    
    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context A {@link Context} to use for creating the cache dir.
     * @param stack An {@link HttpStack} to use for the network, or null for default.
     * @param maxDiskCacheBytes Maximum size of disk cache in bytes, or -1 for the default size.
     * @param executor Executor
     * @return A started {@link RequestQueue} instance.
     */
   public static RequestQueue newRequestQueue(Context context, HttpStack stack, int maxDiskCacheBytes, Executor executor) {
       File cacheDir = new File(context.getCacheDir(), "volley");

       // Fallback agent if the package lookup fails. It is only used by the pre-9 HttpClientStack.
       String userAgent = "volley/0";
       try {
           String packageName = context.getPackageName();
           PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
           userAgent = packageName + "/" + info.versionCode;
       } catch (PackageManager.NameNotFoundException e) {
       }

       if (stack == null) {
           // API 9 and later uses HurlStack. Older levels use AndroidHttpClient with the agent
           // built above.
           if (Build.VERSION.SDK_INT >= 9) {
               stack = new HurlStack();
           } else {
               stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
           }
       }

       Network network = new BasicNetwork(stack);
       
       RequestQueue queue = null;
       // Instantiate the cache
       Cache cache;
       ResponseDelivery delivery = new ExecutorDelivery(executor);
       // Any value of -1 or less keeps DiskBasedCache's default size. Both branches run 4 network
       // threads.
       if(maxDiskCacheBytes <= -1) {
       	cache = new DiskBasedCache(cacheDir);
       	queue = new RequestQueue(cache, network, 4, delivery);
       } else {
       	cache = new DiskBasedCache(cacheDir, maxDiskCacheBytes);
       	queue = new RequestQueue(cache, network, 4, delivery);
       }

       queue.start();

       return queue;
   }
	
	private RequestManager() {
		
	}
	
	/**
	 * Context only matters on the first call, when the queue is built. A null context works only
	 * if setApplicationContext was called first. A non-null context is always reduced to its
	 * application context.
	 */
	public RequestQueue getRequestQueue(Context context) {
		if(requestQueue == null) {
			
			if(applicationContext == null) {
				applicationContext = context.getApplicationContext();
			} else if(context == null) {
				context = applicationContext;
			}
			requestQueue = newRequestQueue(context, null, -1, executor);
		}
		
		return requestQueue;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public void setApplicationContext(Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	public static RequestManager getInstance() {
		return instance;
	}
}

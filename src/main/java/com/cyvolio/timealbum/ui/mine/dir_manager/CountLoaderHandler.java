/*
 * A Handler on the count loader thread's Looper that, for each message, submits the loader's next
 * task to its thread pool and then takes a pool permit.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.os.Handler;
import android.os.Message;

class CountLoaderHandler extends Handler {

    final CountLoaderThread thread;

    CountLoaderHandler(CountLoaderThread thread) {
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            thread.loader.threadPool.execute(thread.loader.nextTask());
            // This blocks the looper thread while no permit is free, so later messages wait until
            // a running task releases one.
            thread.loader.poolPermits.acquire();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

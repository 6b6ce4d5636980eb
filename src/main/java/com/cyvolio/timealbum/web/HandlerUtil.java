/*
 * Supplies increasing integer ids and a Handler that forwards each message to a weakly held
 * listener.
 */
package com.cyvolio.timealbum.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 *    Handler类
 */
public class HandlerUtil {
    private static int mId = 0x01000000;

    /**
     * Pre-increments a static counter that starts at 0x01000000, so the first id is 0x01000001 and
     * each later call returns one more.
     */
    public static final int generateId() {
        return ++mId;
    }

    public interface MessageListener{
        void handleMessage(Message msg);
    }

    /**
     * Holding the listener weakly lets it be collected while messages are still queued; once
     * collected, or when the no-argument constructor left it null, messages are dropped silently.
     */
    public static class StaticHandler extends Handler{

        WeakReference<MessageListener> listener;

        public StaticHandler(MessageListener listener){
            this.listener = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(Looper looper, MessageListener listener){
            super(looper);
            this.listener = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(){
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener l = listener == null ? null : listener.get();
            if(l != null){
                l.handleMessage(msg);
            }
        }
    }

}

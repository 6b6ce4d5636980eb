/*
 * Hands out increasing message ids and provides a Handler that forwards each message to a listener
 * held only through a weak reference, so the handler does not keep that listener alive.
 */
package com.cyvolio.thunderutils.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler实用方法
 *
 */
public class HandlerUtil {

    private static int lastId = 0x01000000;

    /**
     * 从16777216开始往上累加，大于该值的int一般用于Handler的what
     * @return 新生成的id
     */
    public static final int generateId() {
        // Pre-increment on a counter shared by all callers: the first call returns 0x01000001
        // (16777217), the next 0x01000002.
        return ++lastId;
    }

    /**
     * 防止内存泄露的静态Handler
     * 
     */
    public static class StaticHandler extends Handler {

        WeakReference<MessageListener> listenerRef;

        public StaticHandler() {
            super();
        }

        public StaticHandler(Looper looper, MessageListener listener) {
            super(looper);
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(MessageListener listener) {
            super();
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            // The no-argument constructor leaves listenerRef null, and a collected listener makes
            // get() return null, so in both cases the message is dropped without error.
            MessageListener listener = listenerRef != null ? listenerRef.get() : null;
            if (null != listener) {
                listener.handleMessage(msg);
            }
        }

    }

    /**
     * 接受消息的实现接口
     *
     */
    public interface MessageListener {
        void handleMessage(Message msg);
    }
}

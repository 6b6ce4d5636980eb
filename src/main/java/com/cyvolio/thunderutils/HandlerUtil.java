/*
 * Hands out increasing integer ids and provides a Handler that forwards each message to a listener
 * held only through a WeakReference, so once that listener is collected the messages are dropped.
 */
package com.cyvolio.thunderutils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandlerUtil {
    /**
     * Pre-incremented in generateId, so the first id returned is 0x01000001.
     */
    private static int idCounter = 0x01000000;

    public interface MessageListener {
        public void handleMessage(Message msg);
    }

    public static final int generateId() {
        return ++idCounter;
    }

    public static class StaticHandler extends Handler {
        WeakReference<MessageListener> listenerRef;

        /**
         * With this constructor listenerRef stays null, so handleMessage ignores every message.
         */
        public StaticHandler() {
        }

        public StaticHandler(Looper applooper, MessageListener listener) {
            super(applooper);
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        public StaticHandler(MessageListener listener) {
            listenerRef = new WeakReference<MessageListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = listenerRef == null ? null : listenerRef.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }

}

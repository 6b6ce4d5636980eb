package com.cyvolio.timealbum.messagepush;

/**
 * Wraps dispatchMessage so a text can be posted and dispatched on another thread.
 */
class ManagerCallTask implements Runnable {
    final MessagePushManager manager;
    final String text;

    ManagerCallTask(MessagePushManager messagepushmanager, String s) {
        manager = messagepushmanager;
        text = s;
    }

    @Override
    public void run() {
        manager.dispatchMessage(text);
    }
}

/*
 * Runnable that hands its stored text to the manager's dispatchMessage when run, for example after
 * being posted to a handler.
 */
package com.cyvolio.timealbum.messagepush;

class ManagerCallTask implements Runnable {
    final MessagePushManager manager;
    final String text;

    ManagerCallTask(MessagePushManager manager, String text) {
        this.manager = manager;
        this.text = text;
    }

    @Override
    public void run() {
        manager.dispatchMessage(text);
    }
}

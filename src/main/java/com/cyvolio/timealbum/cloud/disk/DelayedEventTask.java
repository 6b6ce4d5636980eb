package com.cyvolio.timealbum.cloud.disk;

import de.greenrobot.event.EventBus;

import java.util.TimerTask;

/**
 * Carries the event fields across the delay.
 */
final class DelayedEventTask extends TimerTask {
    final int type;
    final boolean flag;
    final String tag;

    DelayedEventTask(int eventType, boolean flag, String tag) {
        super();
        this.type = eventType;
        this.flag = flag;
        this.tag = tag;
    }

    /**
     * Runs on the Timer's thread, not the main thread. It builds the event and calls post() on the
     * default EventBus.
     */
    @Override public void run() {
        CloudDiskEvent2 event = new CloudDiskEvent2(type, flag);
        event.setTag(tag);
        EventBus.getDefault().post(event);
    }
}

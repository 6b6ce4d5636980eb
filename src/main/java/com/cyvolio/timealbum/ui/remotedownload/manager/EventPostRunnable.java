/*
 * Wraps one post of the captured event to the default EventBus in a Runnable so the post can be
 * queued and run later.
 */
package com.cyvolio.timealbum.ui.remotedownload.manager;

import de.greenrobot.event.EventBus;

import com.cyvolio.timealbum.event.BaseEvent;

/**投递事件*/
class EventPostRunnable implements Runnable {
    final RemoteDownloadManger manager;
    final BaseEvent event;

    EventPostRunnable(RemoteDownloadManger manager, BaseEvent event) {
        this.manager = manager;
        this.event = event;
    }

    public void run() {
        EventBus.getDefault().post(event);
    }
}

/*
 * Carries a request for the cloud tab: a page type (one of the TYPE_ constants), a boolean flag
 * and an optional tag. The static show() methods switch the main activity to its "cloud" tab, then
 * use a one-shot Timer to build and post this event on the default EventBus 666 ms later through
 * DelayedEventTask.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.app.Activity;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CloudDiskEvent2 extends BaseEvent {

    /**
     * The type values 0 to 4 match the pager positions that CloudDiskPageChangeListener logs as
     * recent, video, photo, doc and all.
     */
    public static final int TYPE_RECENT = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_DOC = 3;
    public static final int TYPE_ALL = 4;

    private int type;
    private boolean flag;
    /**
     * Stays null unless setTag is called; show() always sets it, even when the tag passed in is
     * null.
     */
    private String tag;

    public CloudDiskEvent2(int type) {
        this(type, false);
    }

    public CloudDiskEvent2(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    public int getType() {
        return this.type;
    }

    public boolean isFlag() {
        return this.flag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Same as the four-argument show() with the flag set to false.
     */
    public static void show(Activity activity, int eventType, String tag) {
        show(activity, eventType, false, tag);
    }

    public static void show(Activity activity, int eventType, boolean flag, String tag) {
        XZBMainActivity.startOnTab(activity, "cloud");
        final Timer timer = new Timer();
        final DelayedEventTask task = new DelayedEventTask(eventType, flag, tag);
        // Post the event after the main activity has had time to switch tabs
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // The timer is cancelled in finally, so its thread ends after this single run
                    // even if posting throws.
                    timer.cancel();
                }
            }
        }, 666);
    }
}

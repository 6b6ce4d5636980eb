/*
 * Event that asks the cloud screen to switch to a tab, optionally in edit mode and with a string
 * payload. goToCloudTab first starts the main activity on the "cloud" tab. It then posts the event
 * on the default EventBus from a one-shot Timer thread 666 ms later, so subscribers receive it on
 * that background thread unless their subscription asks for another.
 */
package com.cyvolio.timealbum.cloud.disk;

import android.app.Activity;

import com.cyvolio.timealbum.event.BaseEvent;
import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class CloudTabEvent extends BaseEvent {
    public static final int TAB_RECENT = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_PHOTO = 2;
    public static final int TAB_DOC = 3;
    public static final int TAB_ALL = 4;

    private int tabType;
    private boolean enterEditMode;
    private String data;

    /**
     * Defaults enterEditMode to false.
     */
    public CloudTabEvent(int tabType) {
        this(tabType, false);
    }

    public CloudTabEvent(int tabType, boolean enterEditMode) {
        this.tabType = tabType;
        this.enterEditMode = enterEditMode;
    }

    public int getTabType() {
        return tabType;
    }

    public boolean isEnterEditMode() {
        return enterEditMode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    /**
     * Variant that does not enter edit mode.
     */
    public static void goToCloudTab(final Activity activity, final int type,
                                    String data) {
        goToCloudTab(activity, type, false, data);
    }

    public static void goToCloudTab(final Activity activity, final int type, final boolean editMode,
                                    final String data) {
        XZBMainActivity.startOnTab(activity, "cloud");

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancelling here lets the Timer thread end after this single run.
                timer.cancel();
                CloudTabEvent event = new CloudTabEvent(type, editMode);
                event.setData(data);
                EventBus.getDefault().post(event);
            }
        };
        timer.schedule(task, 666);
    }
}

/*
 * Event that names which cloud tab should refresh. Tab values 0 to 4 match CloudTabEvent, and
 * TAB_REFRESH_ALL is a separate value outside that range.
 */
package com.cyvolio.timealbum.cloud.disk;

import com.cyvolio.timealbum.event.BaseEvent;

public class CloudRefreshEvent extends BaseEvent {
    public static final int TAB_RECENT = 0;
    public static final int TAB_VIDEO = 1;
    public static final int TAB_PHOTO = 2;
    public static final int TAB_DOC = 3;
    public static final int TAB_ALL = 4;
    public static final int TAB_REFRESH_ALL = 1001;

    private int tabType;

    public CloudRefreshEvent(int tabType) {
        this.tabType = tabType;
    }

    public int getTabType() {
        return tabType;
    }

}

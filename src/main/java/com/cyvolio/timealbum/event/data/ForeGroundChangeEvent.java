/*
 * Event reporting a switch of the app to the foreground or background. changeType should hold a
 * CHANGE_TYPE constant, but the constructor stores any int.
 */
package com.cyvolio.timealbum.event.data;

import com.cyvolio.timealbum.event.BaseEvent;

public class ForeGroundChangeEvent extends BaseEvent {
    public int changeType;

    public interface CHANGE_TYPE {
        /**
         * 0 切到前台
         */
        public static final int ON_FOREGROUND = 0;
        /**
         * 1 切换到后台
         */
        public static final int ON_BACKGROUND = 1;
    }

    /**
     * 0 切到前台
     * 1 切换到后台
     * @param type
     */
    public ForeGroundChangeEvent(int type) {
        changeType = type;
    }
}

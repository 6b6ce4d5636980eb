/*
 * Event with a result code, an enabled flag and a text, all public fields set by the constructor.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;

public class ResultEvent extends BaseEvent {
    public int code;
    public boolean enabled;
    public String text;

    public ResultEvent(int code, boolean enabled, String text) {
        this.code = code;
        this.enabled = enabled;
        this.text = text;
    }
}

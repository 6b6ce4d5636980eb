/*
 * Event carrying one integer code, set at construction in a public field; CodeConstants names two
 * values for it.
 */
package com.cyvolio.timealbum.event.common;

import com.cyvolio.timealbum.event.BaseEvent;

public class CodeEvent extends BaseEvent {

    public int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public interface CodeConstants {
        int FIRST = 0;
        int SECOND = 1;
    }
}

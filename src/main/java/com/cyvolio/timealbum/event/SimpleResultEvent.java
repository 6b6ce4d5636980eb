/*
 * Concrete result event with no payload beyond the four base values.
 */
package com.cyvolio.timealbum.event;

public class SimpleResultEvent extends ResultEvent {

    public SimpleResultEvent(int cookie, int errorCode, String errorMsg, Object userData) {
        super(cookie, errorCode, errorMsg, userData);
    }
}

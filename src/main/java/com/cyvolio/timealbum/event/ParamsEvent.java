/*
 * Carries a name, a key and a count together with cookie, error code, message and user data; the
 * constructor's keyCount argument becomes count.
 */
package com.cyvolio.timealbum.event;

public class ParamsEvent extends BaseEvent {
    private String name;
    private String key;
    private int count;

    public ParamsEvent(int cookie, int errorCode, String errorMsg, String name, String key, int keyCount,
            Object userData) {
        super(cookie, errorCode, errorMsg, userData);
        this.name = name;
        this.key = key;
        this.count = keyCount;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}

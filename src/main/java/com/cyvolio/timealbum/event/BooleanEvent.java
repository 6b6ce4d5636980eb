/*
 * Carries a success flag and an optional message; the one-argument constructor leaves the message
 * as the empty string rather than null.
 */
package com.cyvolio.timealbum.event;

public class BooleanEvent extends BaseEvent {

    private boolean success = false;

    private String message = "";

    public BooleanEvent(boolean success) {
        this.success = success;
    }

    public BooleanEvent(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}

/*
 * Plain holder pairing a numeric status code with a message string; both fields are public and
 * mutable.
 */
package com.cyvolio.timealbum.ui.mine;

class StatusMessage {

    public StatusMessage( int code, String message ) {
        this.code = code;
        this.message = message;
    }

    public int code;
    public String message;

};

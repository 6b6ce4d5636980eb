package com.cyvolio.timealbum.net.response.rope;

/**
 * Posted by CreateShareTask when its reply is in: code 0 with the parsed reply, or the failure
 * code (the reply is null when there is none to read).
 */
public class CreateShareEvent {

    private final int code;
    private final CreateShareResponse response;

    public CreateShareEvent(int code, CreateShareResponse response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public CreateShareResponse getResponse() {
        return response;
    }
}

package com.cyvolio.timealbum.net;

/**
 * Error details whose codes stay at -1 until set.
 */
public class ErrorInfo {

    public int code = -1;

    public int subCode = -1;

    public String message;

}

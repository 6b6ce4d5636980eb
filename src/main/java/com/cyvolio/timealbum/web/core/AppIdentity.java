/*
 * Holds the process-wide channel and type in static fields. They start as "app" and 0, and any
 * caller can read or replace them.
 */
package com.cyvolio.timealbum.web.core;

/**
 * 应用外传程序识别。
 */
public class AppIdentity {
    /** 无效值 */
    public static final String INVALID_VALUE = "invalid";
    /**
     * Equal to Integer.MIN_VALUE.
     */
    public static final int MIN_INT_VALUE = -2147483648;
    
    /** 渠道 */
    private static String channel = "app";
    
    private static int type = 0;

    public static String getChannel() {
        return channel;
    }

    public static int getType() {
        return type;
    }

    public static void setChannel(String data) {
        channel = data;
    }

    public static void setType(int data) {
        type = data;
    }

}

/*
 * Per-date tally: a time value plus image and video counts.
 */
package com.cyvolio.timealbum.dev;

/**
 * 按照日期组织相册的数据结构，时光相册起作用
 * 
 */
public class XLDate {
    public long time;
    public int imgCount;
    public int videoCount;
}

/*
 * Holds a command id and its result code; both start at 0.
 */
package com.cyvolio.timealbum.dev;

/**
 * 命令返回的结果类
 */
public class XLRtnResult {
    public int id = 0;           //命令ID号
    public int result = 0;       //对应命令结果
}

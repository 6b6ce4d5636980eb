/*
 * Pairs a device with the paths that one attribute call sends to it; both fields are public and
 * mutable.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 设置文件属性请求
 */
public class SetFileAttrRequest {

    // 设备
    public XLDevice device;
    // 设置路径
    public String[] paths;

    public SetFileAttrRequest(XLDevice device, String[] paths) {
        this.device = device;
        this.paths = paths;
    }
}

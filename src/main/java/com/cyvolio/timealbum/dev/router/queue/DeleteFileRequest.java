/*
 * Pairs a device with the paths that one delete call sends to it; both fields are public and
 * mutable.
 */
package com.cyvolio.timealbum.dev.router.queue;

import com.cyvolio.timealbum.dev.XLDevice;

/**
 * 删除文件请求
 */
public class DeleteFileRequest {

    // 设备
    public XLDevice device;
    // 删除路径
    public String[] paths;

    public DeleteFileRequest(XLDevice device, String[] paths) {
        this.device = device;
        this.paths = paths;
    }
}

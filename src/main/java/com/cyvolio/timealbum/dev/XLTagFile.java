/*
 * Pairs one tag with the array of files that carry it.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTag;

/**
 * 对应文件的标签结构
 */
public class XLTagFile {
    public XLTag       tag;         //标签的属性
    public XLFile[]    filelist;    //文件列表
}

/*
 * The top-level reply to the list request. Its fields use their own names as JSON keys, and
 * RecentObtainFileListTask treats code 200 as success.
 */
package com.cyvolio.timealbum.cloud.net.response;

import com.google.gson.annotations.Expose;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response._BaseResponse;

/**
 * 获取最近打开文件列表的响应对象
 */
public class RecentObtainFileListResponse extends _BaseResponse {

    @Expose
    public int code;

    @Expose
    public String msg;

    @Expose
    public String dayend;

    @Expose
    public String daystart;

    @Expose
    public RecentFileData data;
}

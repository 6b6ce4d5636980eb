/*
 * Gson wrapper that lets the download-URL-to-source-site map be stored as one JSON string.
 */
package com.cyvolio.timealbum.sniffernew;

import com.cyvolio.timealbum.base.BaseModel;

import java.util.HashMap;

public class CreateTaskStatis extends BaseModel {

    /**
     * key: 下载链接
     * value: 来源站点
     */
    public HashMap<String,String> statismap;
}

/*
 * Reply to an update query. It holds the response body text alongside the error code and message
 * set through the base reply.
 */
package com.cyvolio.timealbum.dev.net.request;

import android.support.annotation.NonNull;

import com.cyvolio.timealbum.dev.net.XLPublicNetReply;
import com.cyvolio.timealbum.dev.net.XLPublicNetReq;

/**
 * 更新的查询结果
 */
public class XLCheckUpdateReply extends XLPublicNetReply {

    /**
     * Set only on success; stays null when the request fails.
     */
    private String mResutJson;


    public XLCheckUpdateReply(@NonNull XLPublicNetReq originalReq) {
        super(originalReq);

    }

    public String getResutJson() {
        return mResutJson;
    }

    public void setResutJson(String mResutJson) {
        this.mResutJson = mResutJson;
    }
}

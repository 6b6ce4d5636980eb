/*
 * Common state for public-network requests: a listener list and the interactor used for HTTP
 * client access and reply posting. setInteractor must be called before the request is committed,
 * because subclasses use mInteractor in execute.
 */
package com.cyvolio.timealbum.dev.net;

import com.cyvolio.timealbum.dev.httpbase.XLHttpRequestBase;

import java.util.ArrayList;
import java.util.List;

//--公网请求体基类，包含通用的属性，基本上都是监听器列表
abstract public class XLPublicNetReq extends XLHttpRequestBase {
    /**
     * Duplicates are allowed and the list is unsynchronized, so attach listeners before committing
     * the request.
     */
    List<XLPublicNetListener> mListeners = new ArrayList<>();

    protected XLPublicNetApi.PublicNetApiInteractor mInteractor;

    public void attachListener(XLPublicNetListener lsn) {
        mListeners.add(lsn);
    }

    public void detachListener(XLPublicNetListener lsn) {
        mListeners.remove(lsn);
    }

    public void setInteractor(XLPublicNetApi.PublicNetApiInteractor mApiCallback) {
        this.mInteractor = mApiCallback;
    }
}

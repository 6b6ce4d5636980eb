/*
 * Carries one public-network request's outcome: the request is fixed at creation, the error code
 * and message are set afterward, and fireListener hands the reply to that request's listeners.
 */
package com.cyvolio.timealbum.dev.net;

/**
 * 公网请求的回包基类：结果码、错误信息，以及发出它的请求
 */
public class XLPublicNetReply {

    private final XLPublicNetReq originalReq;
    /**
     * Stays 0 until setErrCode is called.
     */
    private int errCode;
    private String errMsg;

    public XLPublicNetReply(XLPublicNetReq originalReq) {
        this.originalReq = originalReq;
    }

    public XLPublicNetReq getOriginalReq() {
        return originalReq;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Hands this reply to every listener of the request, on the thread that calls it.
     */
    public void fireListener() {
        // A request with no listeners makes this do nothing.
        for (XLPublicNetListener listener : originalReq.mListeners) {
            listener.onResult(this);
        }
    }
}

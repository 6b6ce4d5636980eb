/*
 * Singleton entry point for HTTP requests that do not talk to a device, such as update checks.
 * Each API method builds a request, attaches the caller's listener, gives it the shared
 * interactor, and commits it to the handler's pool. It then returns the request id. Running on a
 * worker thread, the request gets the shared client through the interactor and posts its reply
 * back, which the handler delivers on the main thread.
 */
package com.cyvolio.timealbum.dev.net;

import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.timealbum.dev.net.request.XLCheckUpdateReq;

/**
 * 对于不与实体设备进行交互的http请求，封装为该类，
 * 如：固件更新等
 * 
 * api实现为单例模式，所有请求都通过mNetReqHandler进行发送
 * 请求发送和接收回包都是异步操作，即使用handler的模式进行消息的传递
 * 
 *
 *
 */
public class XLPublicNetApi {
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees exactly one instance even under concurrent calls.
     */
    private static class Singleton {
        private static XLPublicNetApi instance = new XLPublicNetApi();
    }

    public static XLPublicNetApi getInstance() {
        return Singleton.instance;
    }

    // --实际发送请求方法及回包接口，目标是业务层，隔开网络层--
    public class PublicNetApiInteractor {
        public void onCallBack(XLPublicNetReply result) {
            // Posts with what = 0 and the reply as obj; the handler only reads obj.
            mNetReqHandler.getMainHandler().obtainMessage(0, result).sendToTarget();
        }

        public AsyncHttpClient getHttpClient() {
            return mNetReqHandler.getHttpClient();
        }
    }

    /**
     * The interactor reads mNetReqHandler only when called, so declaring it before the handler
     * field is harmless.
     */
    private PublicNetApiInteractor mInteractor = new PublicNetApiInteractor();
    private XLPublicNetReqHandler mNetReqHandler = new XLPublicNetReqHandler();

    // -----------各种请求api defines---------------

    public int checkSoftUpdate(String params, XLPublicNetListener lsn) {
        // true selects the software query path; checkHardUpdate passes false.
        XLPublicNetReq req = new XLCheckUpdateReq(true, params);
        req.attachListener(lsn);
        req.setInteractor(mInteractor);
        return mNetReqHandler.commitRequest(req);
    }

    public int checkHardUpdate(String params, XLPublicNetListener lsn) {
        XLPublicNetReq req = new XLCheckUpdateReq(false, params);
        req.attachListener(lsn);
        req.setInteractor(mInteractor);
        return mNetReqHandler.commitRequest(req);
    }
}

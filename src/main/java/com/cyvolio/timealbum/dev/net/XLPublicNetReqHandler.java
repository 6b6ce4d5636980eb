package com.cyvolio.timealbum.dev.net;

import android.os.Message;

import com.cyvolio.timealbum.dev.httpbase.XLHttpHandlerBase;

/**
 * 公网请求处理者，负责接收网络异步消息，
 * 并在ui主线程通知请求结果
 *
 */
public class XLPublicNetReqHandler extends XLHttpHandlerBase {
    @Override
    protected void doHandleMessage(Message msg) {
        // obj must be an XLPublicNetReply; any other object here throws ClassCastException.
        XLPublicNetReply reply = (XLPublicNetReply) msg.obj;
        //只负责通知有结果回包了，控制在业务层做
        reply.fireListener();
    }
}

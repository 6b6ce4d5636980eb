/*
 * Receives Umeng custom messages and posts each one as a task to the manager's handler, so
 * dispatch runs on that handler's thread.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;

import com.umeng.message.UmengMessageHandler;

class CustomMessageHandler extends UmengMessageHandler {
    final MessagePushManager manager;

    CustomMessageHandler(MessagePushManager manager) {
        this.manager = manager;
    }

    @Override
    public void dealWithCustomMessage(Context context, com.umeng.message.entity.UMessage message) {
        manager.handler.post(new CustomMessageTask(this, message));
    }
}

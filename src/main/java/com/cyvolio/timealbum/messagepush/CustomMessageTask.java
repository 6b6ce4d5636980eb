package com.cyvolio.timealbum.messagepush;

class CustomMessageTask implements Runnable {
    final CustomMessageHandler handler;
    final com.umeng.message.entity.UMessage message;

    CustomMessageTask(CustomMessageHandler handler, com.umeng.message.entity.UMessage receivedMessage) {
        this.handler = handler;
        message = receivedMessage;
    }

    @Override
    public void run() {
        // Only the message's custom field is forwarded. The rest of the message is not passed on.
        handler.manager.dispatchMessage(message.custom);
    }
}

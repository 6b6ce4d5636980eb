package com.cyvolio.timealbum.messagepush;

class CustomMessageTask implements Runnable {
    final CustomMessageHandler handler;
    final com.umeng.message.a.a_2 message;

    CustomMessageTask(CustomMessageHandler custommessagehandler, com.umeng.message.a.a_2 receivedMessage) {
        handler = custommessagehandler;
        message = receivedMessage;
    }

    @Override
    public void run() {
        // Only the message's u field is forwarded. The rest of the message is not passed on.
        handler.manager.dispatchMessage(message.u);
    }
}

/*
 * Turns each finished autofocus into one delayed message to the handler given to setHandler, so
 * that handler can start the next focus.
 */
package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 自动对焦回调: tells the handler that asked, a moment after focusing ends, so it can focus again.
 */
final class AutoFocusCallback implements Camera.AutoFocusCallback {

    private static final long AUTOFOCUS_INTERVAL_MS = 1500L;

    private final CameraConfigurationManager configManager;
    /**
     * Cleared after one message, so each setHandler call allows at most one reply.
     */
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    AutoFocusCallback(CameraConfigurationManager configManager) {
        this.configManager = configManager;
    }

    void setHandler(Handler autoFocusHandler, int autoFocusMessage) {
        this.autoFocusHandler = autoFocusHandler;
        this.autoFocusMessage = autoFocusMessage;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (autoFocusHandler != null) {
            Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
            // The obj carries the success flag as a Boolean, and the 1500 ms delay spaces out the
            // focus attempts.
            autoFocusHandler.sendMessageDelayed(message, AUTOFOCUS_INTERVAL_MS);
            autoFocusHandler = null;
        }
    }
}

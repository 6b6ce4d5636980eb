/*
 * Passes one preview frame to the handler given to setHandler, as a message whose obj is the bytes
 * and whose arg1 and arg2 are the configured preview size.
 */
package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 预览帧回调: hands the next preview frame (its bytes, width and height) to the handler that asked
 * for it, once.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    private final CameraConfigurationManager configManager;
    private final boolean useOneShotPreviewCallback;
    private Handler previewHandler;
    private int previewMessage;

    PreviewCallback(CameraConfigurationManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.useOneShotPreviewCallback = useOneShotPreviewCallback;
    }

    void setHandler(Handler previewHandler, int previewMessage) {
        this.previewHandler = previewHandler;
        this.previewMessage = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Read once into a local; a null handler means no frame was asked for, so the frame is
        // dropped.
        Handler handler = previewHandler;
        if (handler == null) {
            return;
        }
        if (!useOneShotPreviewCallback) {
            // In repeating mode the callback unregisters itself, so only this frame is delivered.
            camera.setPreviewCallback(null);
        }
        // The size comes from the configured preview size, not from the frame itself.
        Point size = configManager.getPreviewSize();
        Message message = handler.obtainMessage(previewMessage, size.x, size.y, data);
        message.sendToTarget();
        // Cleared so later frames are ignored until setHandler is called again.
        previewHandler = null;
    }
}

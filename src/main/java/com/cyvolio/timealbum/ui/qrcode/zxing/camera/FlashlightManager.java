package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * 闪光灯: switches off the torch of the scanner's open camera.
 */
final class FlashlightManager {

    private FlashlightManager() {
    }

    static void disableFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private static void setFlashMode(String mode) {
        HimCameraManager manager = HimCameraManager.getInstance();
        Camera camera = manager == null ? null : manager.getCamera();
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // the camera is going away; the torch goes off with it
        }
    }
}

package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import com.cyvolio.library.utils.XLLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相机参数配置: reads the screen and the camera's sizes once, then sets the preview size, the
 * portrait orientation and the focus and scene modes the scanner needs.
 */
final class CameraConfigurationManager {
    private static final String TAG = CameraConfigurationManager.class.getSimpleName();

    /** Preview sizes below this many pixels are too coarse to decode from. */
    private static final int MIN_PREVIEW_PIXELS = 320 * 240;

    private final Context context;
    private Point screenResolution;
    private Point previewSize;
    private Point pictureSize;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    /** 读取屏幕与相机支持的尺寸 */
    @SuppressWarnings("unchecked")
    void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        // The camera delivers landscape frames while the screen is portrait: compare with the
        // screen turned on its side.
        Point landscape = new Point(Math.max(screenResolution.x, screenResolution.y),
                Math.min(screenResolution.x, screenResolution.y));

        List<Camera.Size> previews = new ArrayList<Camera.Size>(parameters.getSupportedPreviewSizes());
        Collections.sort(previews, new PreviewSizeComparator(this));
        previewSize = pickSize(previews, landscape, parameters.getPreviewSize());

        List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
        if (pictures != null && !pictures.isEmpty()) {
            List<Camera.Size> sorted = new ArrayList<Camera.Size>(pictures);
            Collections.sort(sorted, new PictureSizeComparator(this));
            pictureSize = pickSize(sorted, landscape, parameters.getPictureSize());
        }
        XLLog.d(TAG, "screen " + screenResolution + " preview " + previewSize + " picture " + pictureSize);
    }

    /** The largest size no bigger than the screen whose shape is closest to it. */
    private static Point pickSize(List<Camera.Size> largestFirst, Point landscape, Camera.Size fallback) {
        Camera.Size best = null;
        float screenRatio = (float) landscape.x / landscape.y;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : largestFirst) {
            int pixels = size.width * size.height;
            if (pixels < MIN_PREVIEW_PIXELS || size.width > landscape.x) {
                continue;
            }
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (diff < bestDiff) {
                bestDiff = diff;
                best = size;
            }
        }
        if (best == null) {
            best = fallback;
        }
        return new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.x, previewSize.y);
        }
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.x, pictureSize.y);
        }
        String focus = findValue(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
        if (focus != null) {
            parameters.setFocusMode(focus);
        }
        camera.setParameters(parameters);
        // 竖屏显示
        camera.setDisplayOrientation(90);
    }

    /** 条码模式: the barcode scene where the camera has one. */
    void enableBarcodeMode(Camera camera) {
        setSceneMode(camera, Camera.Parameters.SCENE_MODE_BARCODE);
    }

    /** 防抖模式 */
    void enableSteadyMode(Camera camera) {
        setSceneMode(camera, Camera.Parameters.SCENE_MODE_STEADYPHOTO);
    }

    private static void setSceneMode(Camera camera, String mode) {
        Camera.Parameters parameters = camera.getParameters();
        String value = findValue(parameters.getSupportedSceneModes(), mode);
        if (value != null) {
            parameters.setSceneMode(value);
            camera.setParameters(parameters);
        }
    }

    /**
     * Zooms in a step when over-zoom is allowed, and answers the zoom in use; -1 when the camera
     * cannot zoom.
     */
    int adjustExposure(Camera camera, boolean enableOverZoom) {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return -1;
        }
        int zoom = parameters.getZoom();
        if (enableOverZoom && zoom < parameters.getMaxZoom()) {
            zoom++;
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
        return zoom;
    }

    Point getScreenResolution() {
        return screenResolution;
    }

    Point getPreviewSize() {
        return previewSize;
    }

    private static String findValue(List<String> supported, String wanted) {
        return supported != null && supported.contains(wanted) ? wanted : null;
    }
}

/*
 * Wraps one process-wide hardware camera: it opens the camera, applies settings through
 * CameraConfigurationManager, and runs the preview that hands frames and focus results to callers.
 * init must run before getInstance returns a non-null value. The expected order is openDriver,
 * setPreviewDisplay, startPreview, then requestOneShotPreview or requestAutoFocus, which give a
 * Handler and message id to the shared callback objects. stopPreview clears those handlers and
 * closeDriver releases the camera. Frame bytes become a PlanarYUVLuminanceSource cropped to a
 * rectangle worked out from the preview size, and both framing rectangles are computed once and
 * dropped when the viewfinder provider changes.
 */
package com.cyvolio.timealbum.ui.qrcode.zxing.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.cyvolio.timealbum.ui.qrcode.view.ViewfinderView;

import java.io.IOException;

/** 相机管理类 */
public final class HimCameraManager {
    private static final String TAG = HimCameraManager.class.getSimpleName();

    /**
     * Stays null until init and goes back to null after destroy, so callers of getInstance must
     * handle null.
     */
    private static HimCameraManager instance;// 本类实例
    private final Context context;// 上下文
    private final CameraConfigurationManager configManager;// 相机配置类
    private Camera camera;// 相机
    private Rect framingRect;// 预览矩形框
    /**
     * Set the first time openDriver configures a camera, so initFromCameraParameters runs once per
     * manager even across closeDriver and reopen, while setDesiredCameraParameters runs on every
     * open.
     */
    private boolean initialized; // 是否已初始化
    /**
     * Makes startPreview and stopPreview act once per transition, and lets one-shot frame and
     * focus requests through only while a preview runs.
     */
    private boolean previewing; // 是否在预览
    /**
     * Both callbacks are built once and reused for every request; only their handler and message
     * change per request, and stopPreview clears them.
     */
    private final PreviewCallback previewCallback; // 预览回调
    private final AutoFocusCallback autoFocusCallback; // 自动对焦回调
    private ViewfinderProvider viewfinderProvider;

    /**
     * Crop area for buildLuminanceSource, built from the preview size on first use and cleared
     * with framingRect when a new provider is set.
     */
    private Rect innerFramingRect;

    public Camera getCamera() {
        return camera;
    }

    /** 初始化camera manager实例 */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls keep the first Context even if
        // another is passed.
        if (instance == null) {
            instance = new HimCameraManager(context);
        }
    }

    /** 销毁camera manager实例 */
    public static void destroy() {
        instance = null;
    }

    /** 获取本类实例 */
    public static HimCameraManager getInstance() {
        return instance;
    }

    /** 构造器 */
    private HimCameraManager(Context context) {
        this.context = context;
        configManager = new CameraConfigurationManager(context);
        previewCallback = new PreviewCallback(configManager, false);
        autoFocusCallback = new AutoFocusCallback(configManager);
    }

    /** 打开相机驱动 */
    @SuppressLint("NewApi")
    public void openDriver() throws Exception {
        // Does nothing if a camera is already open. If the default open yields null, API 9 and
        // later scan the cameras and open the first front-facing one; if none opens, a plain
        // Exception is thrown.
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    int numberOfCameras = Camera.getNumberOfCameras();
                    for (int i = 0; i < numberOfCameras; i++) {
                        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                        Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            // 打开第一个前置相机
                            camera = Camera.open(i);
                            break;
                        }
                    }
                }
                if (camera == null) {
                    throw new Exception();
                }
            }
            // Reads the camera's capabilities into the config manager once, before the desired
            // parameters are applied below.
            if (!initialized) {
                initialized = true;
                configManager.initFromCameraParameters(camera);
            }
            configManager.setDesiredCameraParameters(camera);
        }
    }

    /** 设置错误回调 */
    public void setErrorCallback(Camera.ErrorCallback cb) {
        if (camera != null) {
            camera.setErrorCallback(cb);
        }
    }

    /** 启动预览回调 */
    public void startPreviewCallback() {
        if (camera != null) {
            // Installs the repeating frame callback and switches the camera to barcode mode;
            // startAutoFocusPreview installs the same callback with steady mode instead.
            camera.setPreviewCallback(previewCallback);
            configManager.enableBarcodeMode(camera);
        }
    }

    /** 自动对焦预览 */
    public void startAutoFocusPreview() {
        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
            configManager.enableSteadyMode(camera);
        }
    }

    /** 设置预览窗口 */
    public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            camera.setPreviewDisplay(holder);
        }
    }

    /** 设置预控层提供者 */
    public void setViewfinderProvider(ViewfinderProvider provider) {
        viewfinderProvider = provider;
        // Clearing both cached rectangles makes the next getFramingRect and getInnerFramingRect
        // recompute them for the new provider.
        framingRect = null;
        innerFramingRect = null;
    }

    /** 关闭相机驱动 */
    public void closeDriver() {
        if (camera != null) {
            // Flash is turned off before release, and the field is nulled so the next openDriver
            // opens a new camera.
            FlashlightManager.disableFlashlight();
            camera.release();
            camera = null;
        }
    }

    public void cancelAutoFocus() {
        if (camera != null) {
            try {
                // Models flagged by isFocusSafeDevice skip the cancel; any exception from the
                // camera is swallowed, so callers never see a failure.
                if (isFocusSafeDevice()) {
                    camera.cancelAutoFocus();
                }
            } catch (Exception e) {
            }
        }
    }

    /** 开始预览 */
    public void startPreview() {
        try {
            if (camera != null && !previewing) {
                // If startPreview throws a RuntimeException, it is printed and previewing stays
                // false, so a later call tries again.
                camera.startPreview();
                previewing = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** 停止预览 */
    public void stopPreview() {
        if (camera != null && previewing) {
            // The repeating callback is removed before stopping, and both handlers are cleared so
            // late frame or focus results have nowhere to go.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /** 拍照 */
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (camera != null) {
            camera.takePicture(shutter, raw, jpeg);
        }
    }

    /** 预览一张 */
    public void requestOneShotPreview(Handler handler, int message) {
        if (camera != null && previewing) {
            // The handler gets the message for the next single preview frame only.
            previewCallback.setHandler(handler, message);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** 请求自动对焦 */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, message);
            try {
                // Focus failures are swallowed; the handler then just never receives the message.
                camera.autoFocus(autoFocusCallback);
            } catch (Exception e) {
            }
        }
    }

    /** 获取扫描框 */
    public Rect getFramingRect() {
        Point screenResolution = configManager.getScreenResolution();
        // Asks the provider on first use and caches the result; stays null while no provider is
        // set.
        if (framingRect == null && viewfinderProvider != null) {
            framingRect = viewfinderProvider.computeFramingRect(screenResolution);
        }
        return framingRect;
    }

    private Rect getInnerFramingRect() {
        if (innerFramingRect == null) {
            Rect rect = getFramingRect();
            // The copy of the framing rectangle is only a starting point: all four edges are then
            // replaced by a fixed inset of the preview size. For a 1280x720 preview this gives
            // left 3, top 3, right 1270, bottom 710, so a 1267x707 crop.
            Rect rect2 = new Rect(rect);
            Point point = configManager.getPreviewSize();
            rect2.top = 3;
            rect2.left = 3;
            rect2.right = point.x - 10;
            rect2.bottom = point.y - 10;
            innerFramingRect = rect2;
        }
        return innerFramingRect;
    }

    /** 构建平面亮度数据 */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getInnerFramingRect();
        if (rect == null) {
            return null;
        }
        // The crop must lie within width x height, so the frame passed in is expected to be at
        // least as large as the configured preview size; the final false means the image is not
        // mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(),
                rect.height(), false);
    }

    /** 获取图片大小 */
    public Camera.Size getPictureSize() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getPictureSize();
    }

    public int getZoomValue(boolean bEnableOverZoom) {
        if (camera == null) {
            // -2 signals that no camera is open; otherwise the value comes from
            // configManager.adjustExposure.
            return -2;
        }
        return configManager.adjustExposure(camera, bEnableOverZoom);
    }

    /**
     * 是否是安全对焦设备
     * 
     * @return 是否是安全设备
     */
    @SuppressLint("DefaultLocale")
    public static boolean isFocusSafeDevice() {
        // Matches the device model case-insensitively; any model containing "x10i" returns false,
        // every other model true.
        if (Build.MODEL.toLowerCase().contains("x10i")) {
            return false;
        }
        return true;
    }

    /**
     * Supplies the scan rectangle in screen coordinates; computeFramingRect is given the screen
     * resolution held by the config manager.
     */
    public interface ViewfinderProvider {
        ViewfinderView getViewfinderView();

        Rect computeFramingRect(Point screenResolution);
    }
}

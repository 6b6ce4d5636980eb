/*
 * Runs a QR and barcode scanner inside a Fragment whose host Activity must implement
 * ScannerFragmentListener. In camera mode, startCamera opens the camera and asks for one preview
 * frame at a time. Each frame goes as a message to a handler on a background HandlerThread, which
 * decodes it and posts the outcome to a main-thread handler. That handler reports a found code to
 * the host, or asks for the next frame after a miss. The scanning flag is shared by both paths: it
 * blocks a second frame request while one is out, and it drops camera successes that arrive after
 * the camera stopped.
 */
package com.cyvolio.timealbum.ui.qrcode.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.ui.qrcode.util.BeepPlayer;
import com.cyvolio.timealbum.ui.qrcode.util.BitmapDecoder;
import com.cyvolio.timealbum.ui.qrcode.util.QrDecodeHelper;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScanErrorCode;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScannerStatus;
import com.cyvolio.timealbum.ui.qrcode.view.ScannerFragmentListener.ScannerType;
import com.cyvolio.timealbum.ui.qrcode.zxing.ScanCodeCallBack;
import com.cyvolio.timealbum.ui.qrcode.zxing.camera.HimCameraManager;

/**
 * 扫描器: shows the camera preview under a viewfinder and decodes its frames one at a time on a
 * decode thread, or decodes one picked image. Each result goes to the host Activity, which
 * implements ScannerFragmentListener. After a result the camera scanner waits for restartScan or
 * resumeScan.
 */
public class ScannerFragment extends Fragment implements SurfaceHolder.Callback,
        HimCameraManager.ViewfinderProvider {

    private static final String TAG = ScannerFragment.class.getSimpleName();

    /** The largest side a picked image is decoded at. */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Set in onAttach; every report to the host checks it for null first.
     */
    private ScannerFragmentListener listener;
    /**
     * Starts in camera mode, and onResume opens the camera only in this mode.
     */
    private ScannerType scannerType = ScannerType.SCANNER_TYPE_CAMERA;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera binds the preview only when a
     * surface exists, otherwise surfaceCreated binds it later.
     */
    private boolean hasSurface;
    /**
     * Tracks onResume and onPause, so host calls made while the fragment is paused change state
     * but do not open the camera.
     */
    private boolean resumed;
    /** Set by pauseScan: the camera stays closed until resumeScan. */
    private boolean paused;
    /** A frame is being decoded or asked for; cleared when a code is found. */
    private boolean scanning;

    /**
     * Created in onCreate and quit in onDestroy; all decoding runs on its looper, off the main
     * thread.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Bound to the main looper, so listener callbacks, flag changes and autofocus requests all run
     * on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), new MainCallback());
    private BeepPlayer beepPlayer;

    public static ScannerFragment newInstance() {
        return new ScannerFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host Activity does not implement
        // ScannerFragmentListener.
        listener = (ScannerFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_qrcode_scanner, container, false);
        surfaceView = (SurfaceView) root.findViewById(R.id.scanner_preview);
        viewfinderView = (ViewfinderView) root.findViewById(R.id.scanner_viewfinder);
        surfaceView.getHolder().addCallback(this);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any camera use; startCamera returns early when HimCameraManager.getInstance
        // is null.
        HimCameraManager.init(getActivity().getApplicationContext());
        decodeThread = new HandlerThread("QrDecodeThread");
        decodeThread.start();
        // decodeImage posts to this handler, so it cannot be called before onCreate.
        decodeHandler = new Handler(decodeThread.getLooper(), new DecodeCallback());
        beepPlayer = new BeepPlayer(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // A pauseScan from the host survives a pause and resume cycle; only resumeScan or
        // setScannerType reopens the camera.
        if (!paused && scannerType == ScannerType.SCANNER_TYPE_CAMERA) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so a resumeScan or setScannerType that arrives while paused does not
        // reopen the camera.
        resumed = false;
        stopCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decodeThread.quit();
        beepPlayer.release();
        // Drops late decode results and autofocus ticks so none of them reach the listener after
        // destruction.
        mainHandler.removeCallbacksAndMessages(null);
        HimCameraManager.destroy();
    }

    // ---- the host's controls ----

    /** 暂停扫描: closes the camera until resumeScan. */
    public void pauseScan() {
        paused = true;
        stopCamera();
    }

    /** 恢复扫描 */
    public void resumeScan() {
        paused = false;
        // Without resumed, only the flag changes, and onResume opens the camera later.
        if (resumed && scannerType == ScannerType.SCANNER_TYPE_CAMERA) {
            startCamera();
            // After a result the camera is still open, so startCamera returns at once and this
            // call asks for the next frame. When startCamera did open the camera, it has already
            // asked, and this call is skipped by the scanning flag.
            requestFrame();
        }
    }

    /** 重新扫描: asks the open camera for the next frame after a result. */
    public void restartScan() {
        if (scannerType != ScannerType.SCANNER_TYPE_CAMERA) {
            // Switching type reopens the camera and requests a frame on its own.
            setScannerType(ScannerType.SCANNER_TYPE_CAMERA);
        } else {
            resumeScan();
        }
    }

    public ScannerType getScannerType() {
        return scannerType;
    }

    /** Switches between the camera and a picked image; the host hears the change. */
    public void setScannerType(ScannerType type) {
        ScannerType old = scannerType;
        scannerType = type;
        if (type == ScannerType.SCANNER_TYPE_CAMERA) {
            // Returning to the camera also lifts a pause set earlier.
            paused = false;
            if (resumed) {
                startCamera();
                requestFrame();
            }
        } else {
            stopCamera();
        }
        // Called every time, even when the type did not change.
        if (listener != null) {
            listener.onScannerChanged(old, type);
        }
    }

    /** 解析本地图片: decodes the image file on the decode thread; the result goes to the host. */
    public void decodeImage(String path) {
        if (scannerType != ScannerType.SCANNER_TYPE_LOCAL) {
            setScannerType(ScannerType.SCANNER_TYPE_LOCAL);
        }
        // A String obj with arg1 0 marks an image job; DecodeCallback tells it apart from a camera
        // frame by the type of obj.
        decodeHandler.obtainMessage(ScanCodeCallBack.ID_DECODE, 0, 0, path).sendToTarget();
    }

    // ---- camera ----

    private void startCamera() {
        HimCameraManager manager = HimCameraManager.getInstance();
        // Returns when the manager is missing or the camera is already open, so repeated calls
        // never open it twice.
        if (manager == null || manager.getCamera() != null) {
            return;
        }
        manager.setViewfinderProvider(this);
        try {
            manager.openDriver();
            // With no surface yet, surfaceCreated attaches the preview later.
            if (hasSurface) {
                manager.setPreviewDisplay(surfaceView.getHolder());
            }
        } catch (Exception e) {
            XLLog.w(TAG, "open camera failed: " + e);
            // Closes whatever opened before the failure, tells the host, and leaves the camera
            // closed.
            manager.closeDriver();
            if (listener != null) {
                listener.onScannerStatusChanged(ScannerStatus.SCANNER_STATUS_FAILED_OPEN_CAMERA);
            }
            return;
        }
        manager.startPreview();
        manager.startPreviewCallback();
        // Starts the autofocus loop: each finished focus posts ID_AUTO_FOCUS to mainHandler, which
        // asks again.
        manager.requestAutoFocus(mainHandler, ScanCodeCallBack.ID_AUTO_FOCUS);
        viewfinderView.drawViewfinder(true);
        if (listener != null) {
            listener.onScannerStatusChanged(ScannerStatus.SCANNER_STATUS_SUCC);
        }
        // Cleared so the request below is not skipped because of a flag left from an earlier
        // session.
        scanning = false;
        requestFrame();
    }

    private void stopCamera() {
        scanning = false;
        // Removes frames queued for decoding. A camera result already posted to the main thread
        // then finds scanning false and the camera closed, so nothing follows from it.
        decodeHandler.removeMessages(ScanCodeCallBack.ID_DECODE);
        mainHandler.removeMessages(ScanCodeCallBack.ID_AUTO_FOCUS);
        HimCameraManager manager = HimCameraManager.getInstance();
        // Only an open camera is cancelled, stopped and closed, so a second call does nothing to
        // the camera.
        if (manager != null && manager.getCamera() != null) {
            manager.cancelAutoFocus();
            manager.stopPreview();
            manager.closeDriver();
        }
        if (viewfinderView != null) {
            viewfinderView.drawViewfinder(false);
        }
    }

    /** Asks the camera for one frame for the decode thread. */
    private void requestFrame() {
        HimCameraManager manager = HimCameraManager.getInstance();
        // At most one frame request is out at a time; the flag is cleared when the main thread
        // handles that frame's result.
        if (!scanning && manager != null && manager.getCamera() != null) {
            scanning = true;
            // The frame arrives on decodeHandler as an ID_DECODE message, with the bytes as obj
            // and the size as arg1 and arg2.
            manager.requestOneShotPreview(decodeHandler, ScanCodeCallBack.ID_DECODE);
        }
    }

    // ---- SurfaceHolder.Callback ----

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        HimCameraManager manager = HimCameraManager.getInstance();
        // If the camera opened before the surface existed, the preview is attached now.
        if (manager != null && manager.getCamera() != null) {
            try {
                manager.setPreviewDisplay(holder);
            } catch (Exception e) {
                XLLog.w(TAG, "setPreviewDisplay failed: " + e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until onPause or pauseScan.
        hasSurface = false;
    }

    // ---- ViewfinderProvider ----

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /** A centred square, three fifths of the shorter side of the view (or the screen). */
    @Override
    public Rect computeFramingRect(Point screenResolution) {
        // Falls back to the screen size while the view is not laid out yet and has zero size.
        int width = viewfinderView != null && viewfinderView.getWidth() > 0 ? viewfinderView.getWidth() : screenResolution.x;
        int height = viewfinderView != null && viewfinderView.getHeight() > 0 ? viewfinderView.getHeight() : screenResolution.y;
        // Example: a 1080 by 1920 view gives side 1080 * 3 / 5 = 648, left (1080 - 648) / 2 = 216
        // and top (1920 - 648) / 2 = 636, so the rect is 216, 636, 864, 1284.
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    // ---- decoding ----

    private static boolean isQrCode(Result result) {
        return result.getBarcodeFormat() == BarcodeFormat.QR_CODE;
    }

    /** Runs on the decode thread: a camera frame (obj byte[], arg1 x arg2) or an image path. */
    private class DecodeCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != ScanCodeCallBack.ID_DECODE) {
                return false;
            }
            Result result = null;
            // Camera frames carry their bytes and image jobs carry a String path; this flag
            // travels back in the reply's arg1.
            boolean fromCamera = msg.obj instanceof byte[];
            try {
                if (fromCamera) {
                    HimCameraManager manager = HimCameraManager.getInstance();
                    PlanarYUVLuminanceSource source = manager == null ? null
                            : manager.buildLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2);
                    QrDecodeHelper helper = QrDecodeHelper.getInstance();
                    helper.getMultiFormatReader();
                    result = helper.decode(source);
                } else {
                    // loadImage scales the image down before BitmapDecoder reads it.
                    result = new BitmapDecoder(null).decodeBitmap(loadImage((String) msg.obj));
                }
            } catch (RuntimeException e) {
                // A loading or decoding error counts as no result and is reported as
                // ID_DECODE_FAILED, like a miss.
                XLLog.w(TAG, "decode failed: " + e);
            }
            // Posts ID_DECODE_SUCCEEDED with the Result as obj when a code was found, otherwise
            // ID_DECODE_FAILED.
            Message reply = mainHandler.obtainMessage(result != null ? ScanCodeCallBack.ID_DECODE_SUCCEEDED
                    : ScanCodeCallBack.ID_DECODE_FAILED, fromCamera ? 1 : 0, 0, result);
            reply.sendToTarget();
            return true;
        }
    }

    private static Bitmap loadImage(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample size until the longer side fits within MAX_IMAGE_SIDE. For 4000 by
        // 3000, 4000 and 2000 exceed 1024 and 1000 does not, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_IMAGE_SIDE) {
            sample *= 2;
        }
        // Fresh Options clear inJustDecodeBounds, so this second pass decodes the pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Runs on the main thread: decode results and the autofocus loop. */
    private class MainCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // DecodeCallback sets this to 1 for a camera frame and 0 for a picked image.
            boolean fromCamera = msg.arg1 == 1;
            switch (msg.what) {
                case ScanCodeCallBack.ID_DECODE_SUCCEEDED:
                    // A camera result that arrives after stopCamera, or after a switch to image
                    // mode, is dropped.
                    if (fromCamera && (!scanning || scannerType != ScannerType.SCANNER_TYPE_CAMERA)) {
                        return true;
                    }
                    // Stays false after a hit, so no frame is requested until resumeScan or
                    // restartScan.
                    scanning = false;
                    Result result = (Result) msg.obj;
                    beepPlayer.playBeepAndVibrate();
                    if (listener != null) {
                        listener.handleScanCode(ScanErrorCode.SCAN_ERRORCODE_SUCC, result.getText(), isQrCode(result));
                    }
                    return true;
                case ScanCodeCallBack.ID_DECODE_FAILED:
                    if (fromCamera) {
                        // nothing in this frame: ask for the next one
                        scanning = false;
                        // No frame is asked for while paused or in image mode; resumeScan or
                        // setScannerType asks again later.
                        if (scannerType == ScannerType.SCANNER_TYPE_CAMERA && !paused) {
                            requestFrame();
                        }
                    } else if (listener != null) {
                        listener.handleScanCode(ScanErrorCode.SCAN_ERRORCODE_FAILED, null, false);
                    }
                    return true;
                case ScanCodeCallBack.ID_AUTO_FOCUS:
                    // The ticks come from the autofocus callback, and the loop continues only
                    // while the camera is open; stopCamera removes the pending tick.
                    HimCameraManager manager = HimCameraManager.getInstance();
                    if (manager != null && manager.getCamera() != null) {
                        manager.requestAutoFocus(mainHandler, ScanCodeCallBack.ID_AUTO_FOCUS);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}

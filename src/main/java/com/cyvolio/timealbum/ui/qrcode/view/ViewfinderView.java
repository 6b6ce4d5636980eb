/*
 * Draws the scanner overlay above the camera preview around the framing rect that HimCameraManager
 * holds, and ScannerFragment switches its scan line on and off through drawViewfinder.
 */
package com.cyvolio.timealbum.ui.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.timealbum.ui.qrcode.zxing.camera.HimCameraManager;

/**
 * 取景框: dims the camera preview outside the scanning frame, outlines the frame and draws a scan
 * line across it while the scanner is running.
 */
public final class ViewfinderView extends View {

    /**
     * ARGB with alpha 0x99, a translucent black over the preview.
     */
    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFFFFFFFF;
    private static final int LASER_COLOR = 0xFF1EAAF1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * drawViewfinder sets this and asks for a redraw, and onDraw reads it.
     */
    private boolean running;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows (or hides) the scan line; the frame and mask stay. */
    public void drawViewfinder(boolean running) {
        this.running = running;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        HimCameraManager manager = HimCameraManager.getInstance();
        Rect frame = manager == null ? null : manager.getFramingRect();
        // Without a manager or a framing rect, nothing is drawn, not even the mask.
        if (frame == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        // Four bands cover everything outside the frame: full-width strips above and below it, and
        // side strips between its top and bottom.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);

        if (running) {
            int middle = frame.centerY();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(LASER_COLOR);
            // A bar 3 pixels tall through the frame's vertical centre, inset 4 pixels from each
            // side.
            canvas.drawRect(frame.left + 4, middle - 1, frame.right - 4, middle + 2, paint);
        }
    }
}

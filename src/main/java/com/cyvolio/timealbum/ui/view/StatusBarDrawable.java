/*
 * A Drawable that fills a status-bar-sized strip at the top of the canvas with one colour fixed at
 * construction.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.cyvolio.timealbum.tools.UIUtil;

/**
 * 以指定颜色绘制状态栏区域
 */
public class StatusBarDrawable extends Drawable {
    private Paint  mPaint   = new Paint();
    private Context mContext;

    public StatusBarDrawable(int statusBarTintColor, Context context) {
        mPaint.setColor(statusBarTintColor);
        mContext = context;
    }

    /**
     * Ignores the drawable's bounds: the rectangle starts at the canvas origin and spans the
     * current display width and the status bar height.
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, UIUtil.getCurrentDisplayMetrics(mContext).widthPixels, UIUtil.getStateBarHeight(), mPaint);
    }

    /**
     * Alpha and colour filter requests are ignored, so the paint keeps the constructor colour.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}

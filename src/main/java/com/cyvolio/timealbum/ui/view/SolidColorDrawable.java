/*
 * Drawable that paints one fixed color over a rectangle running from the origin to the display
 * width and screen height, read from DimenUtil on each draw, so its own bounds are not used. Alpha
 * and color filters are ignored, and the opacity is reported as unknown.
 */
package com.cyvolio.timealbum.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.cyvolio.library.utils.DimenUtil;

public class SolidColorDrawable extends Drawable {

    private Paint paint;

    private Context context;

    public SolidColorDrawable(int color, Context context) {
        paint = new Paint();
        paint.setColor(color);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(0, 0, DimenUtil.getDisplayMetrics(context).widthPixels, DimenUtil.getScreenHeight(),
                paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}

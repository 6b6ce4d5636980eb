/*
 * Supplies the sliding menu's zoom-out effect by rescaling the canvas on each frame from the
 * fraction the menu is open.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidingMenuZoomOutTransformer implements SlidingMenu.CanvasTransformer {
    final XZBMainActivity activity;

    SlidingMenuZoomOutTransformer(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // shrinks from full size to 75% while the menu opens
        final float scale = (float) (1 - percentOpen * 0.25);
        // The pivot is the left edge at mid-height; when half open the scale is 1 - 0.5*0.25 =
        // 0.875.
        canvas.scale(scale, scale, 0, canvas.getHeight() / 2);
    }
}

/*
 * Supplies the sliding menu's zoom-in effect by rescaling the canvas on each frame from the
 * fraction the menu is open.
 */
package com.cyvolio.timealbum.ui.xzbmain;

import android.graphics.Canvas;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class SlidingMenuZoomInTransformer implements SlidingMenu.CanvasTransformer {
    final XZBMainActivity activity;

    SlidingMenuZoomInTransformer(XZBMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformCanvas(Canvas canvas, float percentOpen) {
        // grows from 75% to full size while the menu opens
        final float scale = (float) (percentOpen * 0.25 + 0.75);
        // When half open the scale is 0.5*0.25+0.75 = 0.875, and the pivot sits half a canvas
        // width to the left of it.
        canvas.scale(scale, scale, -canvas.getWidth() / 2, canvas.getHeight() / 2);
    }
}

/*
 * Tests whether a touch falls strictly inside a view's on-screen bounds by comparing the event's
 * raw screen coordinates with the view's screen location and size.
 */
package com.cyvolio.sniffer.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    public static boolean isRangeOfView(View view, MotionEvent ev) {
        int[] locs = new int[2];
        view.getLocationOnScreen(locs);
        int x = locs[0];
        int y = locs[1];

        // Edges count as outside: for a view at x=100 with width 50, rawX 100 or 150 gives false
        // and 101 gives true.
        if (ev.getRawX() <= x || ev.getRawX() >= (x + view.getWidth())
                || ev.getRawY() <= y || ev.getRawY() >= (y + view.getHeight())) {
            return false;
        }

        return true;
    }
}

/*
 * Reads the default display's width and height in pixels through the window service and returns
 * them as a Point; the private constructor means this abstract class cannot be instantiated or
 * subclassed.
 */
package com.cyvolio.thunderutils.android;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Android相关辅助操作
 *
 */
public abstract class AndroidUtil {
    private AndroidUtil() {
    }

    /**
     * 获取屏幕分辨率
     * @param context 上下文，通Activity一致即可
     * @return 屏幕宽高（像素）
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point retSize = new Point();

        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills the supplied DisplayMetrics in place, so it must exist before this
        // call.
        wm.getDefaultDisplay().getMetrics(dm);
        retSize.set(dm.widthPixels, dm.heightPixels);

        return retSize;
    }
}

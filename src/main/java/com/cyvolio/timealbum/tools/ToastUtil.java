/*
 * Shows short toasts through the application context and throttles repeats. A message equal to the
 * last distinct one is shown again only once the given number of seconds has passed since it was
 * last displayed. The single instance from getInstance holds that last message and time, so every
 * caller shares one throttle.
 */
package com.cyvolio.timealbum.tools;

import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;

public class ToastUtil {
    public static final String TAG = "ToastUtil";

    private long   lastShowTime;
    private String lastMessage;


    /**
     * The holder class creates the shared instance on the first getInstance call, and class
     * initialization guarantees it is built only once.
     */
    private static class InstanceHolder {
        public final static ToastUtil INSTANCE = new ToastUtil();
    }

    public void show2(String message) {
        showWithInterval(message, 2);
    }

    /**
     * 必须在主线程中调用
     *
     * @param interval 间隔，单位秒
     */
    public void showWithInterval(String message, int interval) {
        // Null or empty messages are logged and dropped, and the stored message and time stay
        // unchanged.
        if (TextUtils.isEmpty(message)) {
            XLLog.debug("toast string is empty");
            return;
        }
        if (lastMessage != null && TextUtils.equals(lastMessage, message)) {
            //相同的toast，超过interval秒才弹出
            long now = System.currentTimeMillis();
            // With interval 2, a repeat 1500 ms after the last display is skipped, while one at
            // 2100 ms is shown and restarts the window.
            if (now - lastShowTime >= interval * 1000) {
                Toast.makeText(TimeAlbumApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();

                lastShowTime = now;

                XLLog.debug(TAG, "超过" + interval + "秒的相同的toast，直接弹出");

            } else {
                XLLog.debug(TAG, interval + "秒内相同的toast，不弹出");
            }
        } else {
            Toast.makeText(TimeAlbumApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            // A new message resets both fields, so alternating messages A, B, A show every time.
            lastShowTime = System.currentTimeMillis();
            lastMessage = message;
            XLLog.debug(TAG, "不同的toast，直接弹出");
        }
    }

    public static ToastUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }
}

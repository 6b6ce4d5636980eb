/*
 * On each call to show, decides whether the guide dialog appears by picking one of four ShowState
 * objects and applying it. updateState checks for the installed package first and then the time
 * saved in AppPreferences. applyState runs the chosen state with the same Context. One shared
 * instance, created lazily through the holder class, keeps the state objects and the current
 * choice.
 */
package com.cyvolio.timealbum.ui.dialog.yingba_guide;

import android.content.Context;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.tools.FileUtil;

public class ShowDialogContext {

    private static final String TAG = ShowDialogContext.class.getSimpleName();

    private ShowState installedState;
    private ShowState noLongerShowState;
    private ShowState tomorrowShowState;
    private ShowState nowShowState;
    private ShowState currentState;

    private ShowDialogContext() {
        installedState = new InstalledYingbaState();
        noLongerShowState = new NoLongerShowState();
        tomorrowShowState = new TomorrowShowState();
        nowShowState = new NowShowState();
    }

    private void setState(ShowState state) {
        currentState = state;
    }

    private void applyState(Context context) {
        currentState.apply(context);
    }

    private boolean hasInstalledYingba(Context context) {
        boolean inInstalled = FileUtil.isPackageInstalled(context, "com.cyvolio.moviebar");
        XLLog.d(TAG, "hasInstalledYingba inInstalled = " + inInstalled);
        return inInstalled;
    }

    private void updateState(Context context) {
        if (hasInstalledYingba(context)) {
            setState(installedState);
        } else {
            long lastShowTime = AppPreferences.getInstance().getYingbaGuideTime();
            // -1 means never show again. Any other value is compared with System.currentTimeMillis
            // as a millisecond time.
            if (lastShowTime == -1) {
                setState(noLongerShowState);
            } else if ((System.currentTimeMillis() - lastShowTime) > 24 * 60 * 60 * 1000) {
                setState(nowShowState);
            } else {
                setState(tomorrowShowState);
            }
        }
    }

    public static ShowDialogContext getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ShowDialogContext INSTANCE = new ShowDialogContext();
    }

    public void show(Context context) {
        // 更新当前显示状态
        updateState(context);
        // 执行显示操作
        applyState(context);
    }
}

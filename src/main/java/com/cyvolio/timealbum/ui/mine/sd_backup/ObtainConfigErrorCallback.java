/*
 * Error path of the config fetch started in onSdCardClicked. It shows a retry toast and hides the
 * loading dialog, and devConfig stays null so the next tap fetches again.
 */
package com.cyvolio.timealbum.ui.mine.sd_backup;

import android.widget.Toast;

import rx.functions.Action1;

class ObtainConfigErrorCallback implements Action1<Throwable> {

    final MineSdCardActivity activity;

    ObtainConfigErrorCallback(MineSdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Throwable throwable) {
        handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        Toast.makeText(activity, "获取配置失败，请重试", Toast.LENGTH_SHORT).show();
        activity.dismissLoading();
    }

}

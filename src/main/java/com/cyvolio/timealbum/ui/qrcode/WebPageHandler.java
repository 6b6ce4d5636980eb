/*
 * Runs, on the thread of the Looper it was created with, the messages sent to it by
 * QRCodeJSInterface, which QRCodeWebPageActivity gives it. MSG_OPEN_APP launches another app
 * described by the message's Bundle, MSG_INSTALL opens an install link, MSG_FINISH closes the
 * page, and other codes are ignored. Launch failures are logged, not rethrown.
 */
package com.cyvolio.timealbum.ui.qrcode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

class WebPageHandler extends Handler {

    final QRCodeWebPageActivity activity;

    WebPageHandler(QRCodeWebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Log.i(activity.TAG, "mHandler msg.what : " + msg.what);
        switch (msg.what) {
            case QRCodeWebPageActivity.MSG_OPEN_APP:
                // A message sent without data skips the case. A non-empty "app_activity" selects
                // an explicit component together with "app_pkg"; otherwise app_pkg, app_action,
                // app_category, app_data and app_type build an implicit intent.
                Bundle msgData = msg.getData();
                if (msgData != null) {
                    String app_activity = msgData.getString("app_activity");
                    try {
                        if (!TextUtils.isEmpty(app_activity)) {
                            Intent intent = QRCodeWebPageActivity.createComponentIntent(
                                    msgData.getString("app_pkg"),
                                    msgData.getString("app_activity"));
                            activity.startActivity(intent);
                        } else {
                            Intent intent = QRCodeWebPageActivity.createAppIntent(
                                    msgData.getString("app_pkg"),
                                    msgData.getString("app_action"),
                                    msgData.getString("app_category"),
                                    msgData.getString("app_data"),
                                    msgData.getString("app_type"));
                            activity.startActivity(intent);
                        }
                    } catch (ActivityNotFoundException e) {
                        // Only ActivityNotFoundException is caught, for example when no installed
                        // app matches; the failure is logged and the page stays open.
                        Log.w(activity.TAG, "open app failed", e);
                    }
                }
                break;
            case QRCodeWebPageActivity.MSG_INSTALL:
                // Reuses the msgData variable declared in the first case, because all switch cases
                // share one scope.
                msgData = msg.getData();
                if (msgData != null) {
                    String app_install_url = msgData.getString("app_install_url");
                    try {
                        // A null or empty app_install_url does nothing inside openInstallUrl.
                        activity.openInstallUrl(app_install_url);
                    } catch (ActivityNotFoundException e) {
                        Log.w(activity.TAG, "install url failed", e);
                    }
                }
                break;
            case QRCodeWebPageActivity.MSG_FINISH:
                // Finishing leads to the activity's onDestroy, which clears this handler's queue.
                activity.finish();
                break;
            default:
                break;
        }
    }
}

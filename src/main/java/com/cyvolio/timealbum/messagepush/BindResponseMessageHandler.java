/*
 * Handles bindResponse pushes, the replies built by BindRequestMessageHandler.sendResponse. A
 * parsed reply whose msgType matches is stored in response. In the background a notification is
 * posted whose text says accepted or refused. In the foreground a logged-in user gets a one-button
 * dialog with that text. execute(Context) relaunches the app and posts BindResponseTask after 3
 * seconds.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;
import com.cyvolio.timealbum.ui.dialog.OneButtonDialog2;

import java.io.Serializable;

public class BindResponseMessageHandler extends PushAction {

    public static final String messageType = "bindResponse";
    static final String TAG = BindResponseMessageHandler.class.getSimpleName();
    /**
     * Last matching reply; showResponseDialog reads it, so execute(String) must have stored one
     * first.
     */
    BindResponseMessage response;

    @Override
    public String getTargetUrl() {
        return messageType;
    }

    @Override
    public void execute() {
        MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
    }


    @Override
    public void execute(String msg) {
        XLLog.d(TAG, "enter handlerMessage msg=" + msg);
        final BindResponseMessage result = parseMessage(msg);
        if (result != null && TextUtils.equals(result.msgType, getTargetUrl())) {
            this.response = result;
            // accept is a string, and Boolean.valueOf yields true only for true in any letter
            // case. For example, TRUE counts as accepted, while null, yes or 1 count as refused.
            boolean isSuccess = Boolean.valueOf(result.accept);
            if (TimeAlbumApplication.getInstance().isInBackground()) {
                NotificationManager.notifyMessage("下载宝关联通知", "下载宝关联通知", isSuccess ? "管理员接受了绑定请求" : "管理员拒绝了你的绑定请求", this);
            } else {
                showResponseDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
            }
        }
    }

    @Override
    public void execute(Context context) {
        XLLog.d(TAG, "enter onNotificationClick 我胡汉三回来了，哈哈");
        launchApp(TimeAlbumApplication.getAppContext());
        // BindResponseTask runs on the main looper 3000 ms after the launch call, holding this
        // handler.
        new Handler(Looper.getMainLooper()).postDelayed(new BindResponseTask(this), 3000);
    }

    private BindResponseMessage parseMessage(String msg) {
        BindResponseMessage result = null;
        try {
            result = GsonProvider.getInstance().getGson().fromJson(msg, BindResponseMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void showResponseDialog(Context mContext) {
        if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            boolean isSucsess = Boolean.valueOf(response.accept);

            OneButtonDialog2 oneButtonDialog = new OneButtonDialog2(mContext);
            oneButtonDialog.setContentText(isSucsess ? "管理员接受了绑定请求" : "管理员拒绝了你的绑定请求");
            // The click listener receives this handler together with the decoded outcome.
            oneButtonDialog.setButtonClickListener(new BindDialogClickListener(this, isSucsess));
            oneButtonDialog.show();
        }
    }

    public class BindResponseMessage extends EmptyHolder implements Serializable {
        public String accept;
        public String deviceId;
        public String msgType;

    }

}

/*
 * Handles bindRequest pushes, in which another user asks for a device bind. A parsed request whose
 * msgType matches is stored in request. In the background a notification carrying its tips is
 * posted. In the foreground a confirm dialog is shown at once, and execute(Context) relaunches the
 * app and posts ShowBindRequestTask after 3 seconds. sendResponse pushes a bindResponse back to
 * the requester, and onEventMainThread shows the outcome of sending as a toast.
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
import com.cyvolio.timealbum.tools.DialogUtil;
import com.cyvolio.timealbum.tools.EventBusUtil;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.TABaseActivity;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequestMessageHandler extends PushAction {

    public static final String messageType = "bindRequest";
    static final String TAG = BindRequestMessageHandler.class.getSimpleName();
    /**
     * Most recently accepted request. showConfirmDialog and sendResponse read it, so
     * execute(String) must have stored one first, and each newer matching push replaces it.
     */
    private BindRequestMessage request;

    @Override
    public String getTargetUrl() {
        return messageType;
    }

    @Override
    public void execute() {
        MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
        // Also subscribes to the event bus, so onEventMainThread receives PushEvent results.
        EventBusUtil.register(this);
    }


    @Override
    public void execute(String msg) {
        XLLog.d(TAG, "enter handlerMessage msg=" + msg);
        final BindRequestMessage result = parseMessage(msg);
        // msgType must equal bindRequest too, so JSON that parses but carries another type is
        // ignored.
        if (result != null && TextUtils.equals(result.msgType, getTargetUrl())) {
            this.request = result;
            if (TimeAlbumApplication.getInstance().isInBackground()) {
                NotificationManager.notifyMessage("下载宝关联通知", "下载宝关联通知", result.tips, this);
            } else {
                showConfirmDialog(TimeAlbumApplication.getInstance().getCurrentActivity());
            }
        }
    }

    @Override
    public void execute(Context context) {

        XLLog.d(TAG, "enter onNotificationClick 我胡汉三回来了，哈哈");
        launchApp(TimeAlbumApplication.getAppContext());
        // ShowBindRequestTask runs on the main looper 3000 ms after the launch call, holding this
        // handler.
        new Handler(Looper.getMainLooper()).postDelayed(new ShowBindRequestTask(this), 3000);
    }

    private BindRequestMessage parseMessage(String msg) {
        BindRequestMessage result = null;
        try {
            result = GsonProvider.getInstance().getGson().fromJson(msg, BindRequestMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return result;
    }

    final void showConfirmDialog(Context activity) {
        // No dialog appears for a logged-out user. The refuse and accept buttons get a cancel
        // listener and a confirm listener, each holding this handler.
        if (!LoginHelper.getInstance().getUserInfo().isLoggedOut()) {
            DialogUtil.showTwoButtonDialog(activity, "温馨提示", request.tips, "拒绝", "同意", new BindRequestCancelListener(this), new BindRequestConfirmListener(this));
        }
    }

    /**
     * Replies to request.srcUserId with JSON holding msgType bindResponse, the device id, and
     * accept as the string true or false, which BindResponseMessageHandler reads with
     * Boolean.valueOf. The push title text also differs by outcome.
     */
    void sendResponse(boolean isAccept) {

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("msgType", BindResponseMessageHandler.messageType);
            jsonObj.put("deviceId", request.deviceId);
            jsonObj.put("accept", isAccept ? "true" : "false");

            PushTask.sendPush(request.srcUserId, isAccept ? "管理员接受了绑定请求" : "管理员拒绝了你的绑定请求", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success is shown only when both the event's error code and the response code are 0.
     * Otherwise it shows the server's message if that is non-empty, else a fixed failure text.
     * Nothing is shown unless the current activity is a TABaseActivity.
     */
    public void onEventMainThread(PushEvent pushEvent) {

        if (TimeAlbumApplication.getInstance().getCurrentActivity() instanceof TABaseActivity) {
            TABaseActivity myActivity = (TABaseActivity) TimeAlbumApplication.getInstance().getCurrentActivity();
            if (pushEvent.getErrorCode() == 0 && pushEvent.getResponse() != null && pushEvent.getResponse().getCodeValue() == 0) {
                myActivity.showToast("发送成功");
            } else {
                if (pushEvent.getResponse() != null && !TextUtils.isEmpty(pushEvent.getResponse().getMessage())) {
                    myActivity.showToast(pushEvent.getResponse().getMessage());
                } else {
                    myActivity.showToast("发送失败");
                }
            }
        }
    }

    public class BindRequestMessage extends EmptyHolder implements Serializable {
        public String msgType;
        public String srcUserId;
        public String deviceId;
        public String tips;
    }
}

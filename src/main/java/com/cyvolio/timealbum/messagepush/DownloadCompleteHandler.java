/*
 * Handles remoteDownloadTaskComplete pushes while the Download_Success_Notify preference is on,
 * which it is by default. For the logged-in user named in the message, it shows the task name as a
 * notification in the background or a toast in the foreground. execute(Context) opens the remote
 * download list in mode 1, switching the current device first when the task ran on another one. If
 * there is no current activity, or the other device is unknown, it only launches the app.
 * isEnabled and getChannelName supply a sound preference and a raw sound resource URI.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.helper.AppPreferences;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.GsonProvider;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.Serializable;

public class DownloadCompleteHandler extends PushAction {

    private static String messageType = "remoteDownloadTaskComplete";
    private static String TAG = DownloadCompleteHandler.class.getSimpleName();
    /**
     * Set by execute(String) and read by execute(Context), which therefore needs a message parsed
     * first.
     */
    private DownloadCompleteMessage message;

    @Override
    public void execute(String msg) {
        // The preference is checked before parsing, so while it is off nothing is parsed, stored
        // or shown.
        if (AppPreferences.getInstance().getBoolean("Download_Success_Notify", true)) {
            DownloadCompleteMessage completeMsg = parseMessage(msg);
            if (completeMsg != null) {
                this.message = completeMsg;
                // userId must be non-null here. A push meant for another account is dropped
                // without feedback.
                if (!LoginHelper.getInstance().getUserInfo().isLoggedOut() && message.userId.equals(LoginHelper.getInstance().getUserInfo().getUserId())) {
                    if (TimeAlbumApplication.getInstance().isInBackground()) {
                        NotificationManager.notifyMessage("任务下载完成通知", "任务下载完成", String.format("\"%s\"下载完成", message.taskName), this);
                    } else {
                        Toast.makeText(TimeAlbumApplication.getInstance(), String.format("\"%s\"下载完成", message.taskName), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void execute(Context context) {

        if (TimeAlbumApplication.getInstance() != null && TimeAlbumApplication.getInstance().getCurrentActivity() != null) {
            XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();

            // The current device must be non-null, and pid is matched against its device name.
            if (this.message.pid.equals(currentDevice.getDeviceName())) {
                Bundle extras = new Bundle();
                extras.putInt("defaultMode", 1);
                openActivityWithExtras(context, "com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity", extras);
            } else {
                // the task belongs to another device: switch to it first
                XLDevice storage = XZBDeviceManager.getInstance().findDeviceByAliasId(this.message.pid);
                // A pid that matches no known alias only launches the app.
                if (storage == null) {
                    launchApp(context);
                } else {
                    // Switching comes before the activity opens, so anything reading the current
                    // device during start-up sees the task's device.
                    XZBDeviceManager.getInstance().switchCurrentDevice(storage);
                    Bundle extras2 = new Bundle();
                    extras2.putInt("defaultMode", 1);
                    openActivityWithExtras(context, "com.cyvolio.timealbum.ui.remotedownload.RemoteDownloadListActivity", extras2);
                }
            }

        } else {
            launchApp(context);
        }

    }

    @Override
    public void execute() {
        MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
    }

    @Override
    public String getTargetUrl() {
        return messageType;
    }


    @Override
    public boolean isEnabled() {
        // Returns the sound preference, true by default, not the notification preference checked
        // in execute(String); the two can differ.
        return AppPreferences.getInstance().getBoolean("Download_Success_Notify_Sound", true);
    }

    @Override
    public String getChannelName() {
        // Builds an android.resource URI that points at the raw cloud_task_finish resource in this
        // app's package.
        return "android.resource://" + TimeAlbumApplication.getInstance().getPackageName() + "/" + R.raw.cloud_task_finish;
    }


    private DownloadCompleteMessage parseMessage(String msg) {
        DownloadCompleteMessage msgModel = null;
        try {
            msgModel = GsonProvider.getInstance().getGson().fromJson(msg, DownloadCompleteMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return msgModel;
    }


    public class DownloadCompleteMessage extends EmptyHolder implements Serializable {
        public String peerId;
        public String pid;
        public String taskId;
        public String taskName;
        public int type;
        public String userId;
    }


}

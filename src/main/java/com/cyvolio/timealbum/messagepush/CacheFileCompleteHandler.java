/*
 * Handles CacheFileComplete pushes about a finished file cache. execute(String) builds a message
 * from fileType, fileName and mSuccess and shows it as a notification in the background or as a
 * short toast in the foreground. execute(Context) opens the cache screen on the tab for the file
 * type, or launches the app when no activity is current.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.io.Serializable;

public class CacheFileCompleteHandler extends PushAction {

    static String TAG = UnbindDeviceMessageHandler.class.getSimpleName();
    private String messageType = "CacheFileComplete";
    /**
     * Set by execute(String) and read by execute(Context), which therefore needs a message parsed
     * first.
     */
    private CacheFileCompleteMessage message;

    public CacheFileCompleteHandler() {

    }

    @Override
    public void execute(String msg) {
        CacheFileCompleteMessage msgModel = parseMessage(msg);

        if (msgModel != null) {
            this.message = msgModel;
            String str;
            // fileType must be non-null here. Images get one fixed text whatever mSuccess is.
            // Other types report success only when mSuccess is 0, so mSuccess 1 on a video gives
            // the failure text with the file name.
            if (message.fileType.equals("image")) {
                str = "图片已缓存完成";
            } else {
                if (message.mSuccess == 0) {
                    str = "文件\"" + message.fileName + "\"已缓存完成";
                } else {
                    str = "文件\"" + message.fileName + "\"缓存失败";
                }
            }

            if (TimeAlbumApplication.getInstance().isInBackground()) {
                NotificationManager.notifyMessage("文件缓存完成通知", "文件缓存完成通知", str, this);
            } else {
                Toast.makeText(TimeAlbumApplication.getInstance(), str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void execute(Context context) {
        if (TimeAlbumApplication.getInstance() != null && TimeAlbumApplication.getInstance().getCurrentActivity() != null) {
            // Tab index: video gives 0, image gives 1, and any other type keeps 2.
            int currentIndex = 2;
            if (message.fileType.equals("video")) {
                currentIndex = 0;
            } else if (message.fileType.equals("image")) {
                currentIndex = 1;
            }
            Bundle extras = new Bundle();
            extras.putInt("PARAMS_TYPEINDEX", currentIndex);
            // The cache activity is opened by class name, with the tab index under
            // PARAMS_TYPEINDEX.
            openActivityWithExtras(context, "com.cyvolio.timealbum.ui.cache.CacheActivity", extras);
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

    private CacheFileCompleteMessage parseMessage(String msg) {
        CacheFileCompleteMessage msgModel = null;
        try {
            msgModel = GsonProvider.getInstance().getGson().fromJson(msg, CacheFileCompleteMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return msgModel;
    }

    public class CacheFileCompleteMessage extends EmptyHolder implements Serializable {
        public String fileName;
        public String fileType;
        public int mSuccess;
    }

}

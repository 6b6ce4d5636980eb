/*
 * Push handler for messages of type bindDevice. execute() registers it with MessagePushManager
 * under that type. execute(String) logs the raw JSON and parses it into a BindDeviceMessage, and
 * execute(Context) has an empty body.
 */
package com.cyvolio.timealbum.messagepush;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.a.EmptyHolder;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.io.Serializable;

public class BindDeviceMessageHandler extends PushAction {

    private static String TAG = BindDeviceMessageHandler.class.getSimpleName();

    /**
     * Key that getTargetUrl returns and that execute() registers this handler under.
     */
    private String messageType = "bindDevice";

    @Override
    public void execute(String msg) {
        XLLog.d(TAG, "enter handlerMessage msg=" + msg);
        BindDeviceMessage bindDeviceMessage = parseMessage(msg);
        if (bindDeviceMessage != null) {

        }

    }

    @Override
    public void execute(Context context) {

    }

    @Override
    public void execute() {
        // Registers this instance under the key from getTargetUrl.
        MessagePushManager.getInstance().registerHandler(getTargetUrl(), this);
    }

    @Override
    public String getTargetUrl() {
        return messageType;
    }

    /**
     * Returns null when the parser throws JsonSyntaxException. The stack trace is printed and nothing is rethrown.
     */
    private BindDeviceMessage parseMessage(String msg) {

        BindDeviceMessage bdm = null;
        try {
            // Gson fills the inner class's fields by JSON key name; keys missing from the JSON
            // leave their fields at default values, and a null input yields null.
            bdm = GsonProvider.getInstance().getGson().fromJson(msg, BindDeviceMessage.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return bdm;
    }


    /**
     * Holder for the parsed push; its field names must match the JSON keys for Gson to fill them.
     */
    private class BindDeviceMessage extends EmptyHolder implements Serializable {
        public String title;
        public String userId;
        public int bindType;
        public String deviceId;
        public String remark;
    }

}

/*
 * Sends a request asking the remote-control server to unbind one device. The device is identified
 * by the id given to setDeviceId, which must be called before execute. execute issues a GET to the
 * base request URL plus "unbind?pid=<encoded id>". Every outcome is reported through fireListener
 * with five values: a code, a message, the request id, the device looked up by that id, and the
 * user data. fireEvent unpacks those five values by position for OnUnbindDevice.
 */
package com.cyvolio.common.remotecontrol.request;

import android.net.Uri;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCUnBindDevice extends XLRemoteControlRequestBase {
    private String m_deviceId;

    public void setDeviceId(String devId) {
        this.m_deviceId = devId;
    }

    @Override
    public boolean fireEvent(XLRemoteControlListener listener, Object[] args) {
        return listener.OnUnbindDevice((Integer) args[0], (String) args[1], (Integer) args[2],
                (XLRemoteDevice) args[3], args[4]);
    }

    @Override
    public boolean execute() {
        // Uri.encode escapes reserved characters so the id stays one query value.
        final String reqUrl = String.format("%sunbind?pid=%s", getRequestUrl(),
                Uri.encode(this.m_deviceId));

        XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset, then run through
                    // unicodeToUtf8 and filterResponseContent before JSON parsing.
                    String result = CharsetConvert.unicodeToUtf8(new String(responseBody));
                    result = filterResponseContent(result);
                    JSONObject jsonObj = new JSONObject(result);
                    // optInt yields 0 when "rtn" is missing or not numeric.
                    int ret = jsonObj.optInt("rtn");
                    XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(
                            XLRCUnBindDevice.this.m_deviceId);

                    // The message is the known description for the code if there is one, otherwise
                    // the server's "msg" field.
                    fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj
                            .optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret),
                            XLRCUnBindDevice.this.getId(), dev, getUserData());
                } catch (JSONException e) {
                    e.printStackTrace();
                    XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(
                            XLRCUnBindDevice.this.m_deviceId);

                    // Code 10000 marks a body that did not parse as JSON; the parser's message is
                    // passed on.
                    fireListener(10000, e.getMessage(),
                            XLRCUnBindDevice.this.getId(), dev, getUserData());
                }
            }

            @Override
            public void onFailure(Throwable error, byte[] responseBody) {
                XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(
                        XLRCUnBindDevice.this.m_deviceId);

                // Code -1 marks a transport failure, reported with the throwable's message.
                fireListener(-1, error.getMessage(), XLRCUnBindDevice.this
                        .getId(), dev, getUserData());
            }
        });

        // True only means the request was handed to the handler; the real outcome reaches callers
        // through the listener.
        return true;
    }
}

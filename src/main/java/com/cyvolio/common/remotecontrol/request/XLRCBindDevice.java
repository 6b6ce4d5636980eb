/*
 * Sends a request that binds a device under a box name and a key, then reports the server's answer
 * to attached listeners. setBindInfo must be called before execute, because execute reads the
 * stored bind info without a null check. execute builds a GET URL, and the handler's callback
 * turns the response or the failure into a single fireListener call. That call passes a code, a
 * message, the request id and the user data.
 */
package com.cyvolio.common.remotecontrol.request;

import android.net.Uri;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_BINDINFO;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;

import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCBindDevice extends XLRemoteControlRequestBase {

	/**
	 * Stays null until the first setBindInfo call.
	 */
	private XLRC_BINDINFO m_bindinfo;

	public XLRCBindDevice() {
		super();
	}
	
	/**
	 * 设置需要绑定的信息
	 * @param bindinfo
	 */
	public void setBindInfo(XLRC_BINDINFO bindinfo) {
		// The holder is created on the first call and reused on later calls, so repeated calls
		// refill the same object.
		if(m_bindinfo == null)
			m_bindinfo = new XLRC_BINDINFO();
		m_bindinfo.copyFrom(bindinfo);

	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		// Argument order matches every fireListener call below: result code, message, request id,
		// user data.
		return listener.OnBindDevice((Integer)args[0], (String)args[1],  (Integer)args[2] ,args[3]);
	}

	@Override
	public boolean execute() {
		// When no device name was set, the user nick from the init data becomes the box name.
		String boxName = m_bindinfo.devName== null ? Uri.encode(getInitData().userNick):Uri.encode(m_bindinfo.devName);
		String reqUrl = String.format("%sbind?boxName=%s&key=%s&keyType=%d", getRequestUrl(), boxName, Uri.encode(m_bindinfo.key), m_bindinfo.keyType);
		
		 XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener(){
		    	
				@Override
				public void onSuccess(int responseCode,Header[] headers, byte[] content){
					
					try {
						String result = CharsetConvert.inputStreamToGBK(content);
						result = filterResponseContent(result);
						JSONObject Obj = new JSONObject(result);
						int ret = Obj.optInt("rtn");
						// A known local description for rtn takes priority; otherwise the server's
						// "msg" text is passed on.
						fireListener(ret,  XLRC_ERRORCODE.getErrorDesc(ret) == null?Obj.optString("msg"):XLRC_ERRORCODE.getErrorDesc(ret), getId(), getUserData());
					} catch (JSONException e) {
						e.printStackTrace();
						// 10000 marks an unparsable response; 10001 marks a failure while decoding
						// the GBK bytes.
						fireListener(10000, e.getMessage(), getId(), getUserData());
					} catch (IOException e) {
						e.printStackTrace();
						fireListener(10001, e.getMessage(), getId(), getUserData());
					}

				}
				@Override
				public void onFailure(Throwable error, byte[] content) {
					// -1 marks a transport-level failure.
					fireListener(-1,error.getMessage(), getId(), getUserData());
				}
		    });
		// Returning true means only that the request was queued; the outcome arrives
		// asynchronously through the listener.
		return true;
	}
	


}

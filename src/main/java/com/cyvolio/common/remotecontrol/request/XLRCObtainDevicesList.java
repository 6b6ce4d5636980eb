/*
 * Requests the remote device list of one type, passes each returned peer to updateDeviceInfo on an
 * XLRemoteDevice, and then reports the devices held by XLRemoteControlUtil rather than the raw
 * reply. setType must be called before execute, which formats m_type into the URL when it runs.
 * Parsing happens in the asynchronous onSuccess callback. Parse errors and HTTP failures go
 * through the same six-argument fireListener call that fireEvent unpacks.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_DEVICE;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取远程设备列表
 */
public class XLRCObtainDevicesList extends XLRemoteControlRequestBase
{
	/**
	 * Defaults to 0, which is sent as type=0 when setType is never called.
	 */
	private int			m_type = 0;	///<远程设备列表类型
	
	public XLRCObtainDevicesList()
	{
		super();
	}
	/**
	 * 设置远程设备列表类型
	 * @param type 远程设备列表类型
	 */
	public void setType(int type)
	{
		m_type = type;
	}
	
	/**
	 * 回调获取远程设备列表接口
	 * @param listener 回调事件监听器
	 * @param args 回调参数，参考<code>XLRemoteControlListener.OnObtainDevicesList(int rtn, String errMsg, int requestid, int devcnt, XLRemoteDevice[] devlist, Object param)</code>
	 * @return	是否回调成功
	 */
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Slots are rtn, message, request id, device count, device array and user data; the count
		// slot must hold an Integer for the cast to succeed.
		return listener.OnObtainDevicesList((Integer)args[0], 
				(String)args[1], 
				(Integer)args[2], 
				(Integer)args[3], 
				(XLRemoteDevice[])args[4], 
				args[5]);
	}
	
	/**
	 * 执行远程控制获取远程设备列表请求	
	 * @return true 方法已经执行，等待服务器回调返回
	 */
	@Override
	public boolean execute()
	{
		String reqUrl = String.format("%slistPeer?type=%d",getRequestUrl(),m_type);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) 
			{
				try {
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					int ret = jsonObj.optInt("rtn");
					
					// Without a "peerList" array no device is updated, yet the listener still
					// receives the registry's current devices below.
					JSONArray devList = jsonObj.optJSONArray("peerList");
					if(devList != null)
					{
						for(int i = 0; i < devList.length(); i++)
						{
							XLRC_DEVICE dev = new XLRC_DEVICE();
							JSONObject Obj = (JSONObject)devList.get(i);
							dev.pid = Obj.optString("pid");
							dev.type = Obj.optInt("type");
							dev.name = Obj.optString("name");
							// split(";") turns "a;b" into ["a","b"]; a missing path_list gives ""
							// from optString, which splits into one empty string rather than an
							// empty array.
							dev.path_list = Obj.optString("path_list").split(";");
							dev.deviceVersion  = Obj.optInt("deviceVersion");
							dev.localIP = Obj.optString("localIP");
							dev.vodPort = Obj.optInt("vodPort");
							dev.online = Obj.optInt("online");
							dev.lastLoginTime = Obj.optLong("lastLoginTime");
							dev.location = Obj.optString("location");
							dev.category = Obj.optString("category");
							dev.accesscode = Obj.optString("accesscode");
							// The registry's existing device for this pid is reused, so its data
							// is updated in place; only when none is found does a new
							// XLRemoteDevice receive the values.
							XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(dev.pid);
							if(device == null)
								device = new XLRemoteDevice();
							device.updateDeviceInfo(dev);
						}
					}
					
					XLRemoteDevice[] deviceList = null;
					// Count and array are read from the registry, so devices known from earlier
					// calls appear even if this reply did not list them.
					int deviceCount = XLRemoteControlUtil.getInstance().getDevicesCount();
					// The array is built only when rtn is 0 and the registry holds devices;
					// otherwise it stays null while deviceCount is still reported, e.g. rtn 5 with
					// 3 known devices reports count 3 and a null array.
					if(ret == 0 && deviceCount > 0)
					{
						deviceList = new XLRemoteDevice[deviceCount];
						for(int i = 0; i < deviceCount; i++)
							deviceList[i] = XLRemoteControlUtil.getInstance().getDevice(i);
					}
					
					fireListener(ret,
							XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret), 
							getId(),
							deviceCount,
							deviceList,
							getUserData());
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 10000 marks an unparsable reply and is sent with count 0 and a null
					// array.
					fireListener(10000,e.getMessage(), getId(),0,null,getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) 
			{
				// Code -1 marks an HTTP failure, with error.getMessage() as the text, count 0 and
				// a null array.
				fireListener(-1,error.getMessage(), getId(),0,null,getUserData());
			}
		});
		return true;
	}
}

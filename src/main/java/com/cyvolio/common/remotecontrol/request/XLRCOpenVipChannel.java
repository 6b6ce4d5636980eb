/*
 * Sends one HTTP GET asking the server to open the VIP channel for a task on a remote device. The
 * reply's rtn and msg are passed back through the listener along with the task ID and the device.
 * setInfo must be called before execute, and the callbacks read m_pid and m_taskid again when the
 * reply arrives. A reply that cannot be parsed is reported as 10000 and an HTTP failure as -1.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程控制启动VIP加速通道
 */
public class XLRCOpenVipChannel extends XLRemoteControlRequestBase 
{
	private String			m_pid = "";		///<目标远程设备ID
	private long			m_taskid = 0;	///<目标任务ID
	
	public XLRCOpenVipChannel()
	{
		super();
	}
	/**
	 * 设置远程设备ID、远程加速的任务ID
	 * @param pid 远程设备ID
	 * @param taskid 远程加速的任务ID
	 */	
	public void setInfo(String pid,long taskid)
	{
		m_pid = pid;
		m_taskid = taskid;
	}
	
	/**
	 * 回调远程加速任务接口
	 * @param listener 回调事件监听器
	 * @param args 回调参数，参考<code>XLRemoteControlListener.xlrdev_OnStartVipChannel(int rtn,String errMsg,int requestid, long taskID, XLRemoteDevice xlrmtdev, Object param);</code>
	 * @return	是否回调成功
	 */
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Slot order is rtn, message, request id, task ID, device and user data; the task ID slot
		// is cast to Long, matching the long m_taskid passed below.
		return listener.xlrdev_OnStartVipChannel((Integer)args[0], 
				(String)args[1], 
				(Integer)args[2], 
				(Long)args[3],
				(XLRemoteDevice)args[4],
				args[5]);
	}
	
	/**
	 * 执行远程控制任务VIP加速请求	
	 * @return 固定返回false，结果通过回调返回
	 */	
	@Override
	public boolean execute()
	{
		// Here pid comes before taskid and no open flag is sent; e.g. pid "abc" and task 42 give
		// "openVipChannel?pid=abc&taskid=42" after the request URL prefix.
		String reqUrl = String.format("%sopenVipChannel?pid=%s&taskid=%s",getRequestUrl(),m_pid,m_taskid);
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
					// The message is taken directly from the reply's "msg" without an
					// XLRC_ERRORCODE lookup; it is "" when the key is absent.
					String errMsg = jsonObj.optString("msg");
					
					// The device is looked up by pid only when the reply arrives.
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(ret, errMsg, getId(),m_taskid,dev,getUserData());
				} catch (JSONException e) 
				{
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// Code 10000 with the exception text reports a reply body that could not be
					// parsed.
					fireListener(10000,e.getMessage(), getId(),m_taskid,dev,getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) 
			{	
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				// Code -1 reports an HTTP failure, with the task ID still included.
				fireListener(-1,error.getMessage(), getId(),m_taskid,dev,getUserData());
			}
		});
		// false is returned although the request is already in flight; the real outcome comes only
		// through the listener.
		return false;
	}
}

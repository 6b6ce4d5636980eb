/*
 * Asks the server to open the lixian channel for one task on one remote device with a single HTTP
 * GET. The server's rtn and msg are then reported through the listener along with the task ID and
 * the device. setInfo must supply the pid and task ID before execute, which reads both when it
 * builds the URL and again inside the callbacks, so changing them after execute changes what the
 * callbacks report. Parse errors are reported as code 10000 and HTTP failures as -1.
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
 * 远程控制打开离线下载通道
 */
public class XLRCOpenLixianChannel extends XLRemoteControlRequestBase 
{
	private String				m_pid = "";		///<目标远程设备ID
	private long				m_taskid = 0;	///<目标任务ID
	
	public XLRCOpenLixianChannel()
	{
		super();
	}
	/**
	 * 设置远程设备ID、任务ID
	 * @param pid	远程设备ID
	 * @param taskid	需要打开离线下载通道的任务ID
	 */
	public void setInfo(String pid,long taskid)
	{
		m_pid = pid;
		m_taskid = taskid;
	}
	
	/**
	 * 回调开通离线下载通道接口
	 * @param listener 回调事件监听器
	 * @param args 回调参数，参考<code>XLRemoteControlListener.xlrdev_OnStartLixianChannel(int rtn,String errMsg,int requestid, long taskID, XLRemoteDevice xlrmtdev, Object param);</code>
	 * @return	是否回调成功
	 */
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// args[3] must be a Long; every fireListener call below passes the long m_taskid, which
		// boxes to Long.
		return listener.xlrdev_OnStartLixianChannel((Integer)args[0], 
				(String)args[1], 
				(Integer)args[2], 
				(Long)args[3],
				(XLRemoteDevice)args[4],
				args[5]);
	}
	
	/**
	 * 执行远程控制打开离线下载通道请求	
	 * @return 固定返回false，结果通过回调返回
	 */
	@Override
	public boolean execute()
	{
		// The task ID is formatted with %s, so task 42 with pid "abc" gives
		// "openLixianChannel?taskid=42&pid=abc&open=true" after the request URL prefix; open=true
		// is always sent.
		String reqUrl = String.format("%sopenLixianChannel?taskid=%s&pid=%s&open=true",getRequestUrl(),m_taskid,m_pid);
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
					// Unlike the list requests, the text is always the reply's "msg" with no
					// XLRC_ERRORCODE lookup, and a missing msg gives "".
					String errMsg = jsonObj.optString("msg");
					
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(ret, errMsg, getId(),m_taskid,dev,getUserData());
				} catch (JSONException e) 
				{
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// The task ID is still passed on a parse error, so the listener can tell which
					// task the failure belongs to.
					fireListener(10000,e.getMessage(), getId(),m_taskid,dev,getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) 
			{
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				fireListener(-1,error.getMessage(), getId(),m_taskid,dev,getUserData());
			}
		});
		// The result is false even though the GET was already queued, so callers must take the
		// outcome from the listener, not from this value.
		return false;
	}
}

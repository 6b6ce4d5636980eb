/*
 * Builds a paged task-list query for one remote device, sends it as an HTTP GET through the shared
 * request handler, and turns the JSON reply into an XLRC_REMOTETASK array plus five summary
 * counters. Callers set the device with setDeviceId and the paging, type and URL flag with
 * setQueryInfo before execute, because execute reads these fields when it formats the URL. The
 * reply is handled asynchronously in onSuccess or onFailure. Each path ends in a fireListener call
 * whose eleven arguments follow the slot order that fireEvent unpacks.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRC_REMOTETASK;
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
 * 获取远程服务器任务列表
 */
public class XLRCObtainDevTaskList extends XLRemoteControlRequestBase 
{
	private String				m_pid = "";	///<目标远程设备ID
	/**
	 * All four query values default to 0 and are formatted with %d, so a request sent without
	 * setQueryInfo asks for pos=0 with number=0.
	 */
	private int					m_type = 0;	///<需要获取的任务列表类型
	private int					m_startpos = 0;	///<本次获取任务列表的起始位置
	private int					m_maxcount = 0;	///<本次获取的任务列表最大个数
	private int					m_needurl = 0;	///<是否需要获取任务真实下载地址
	
	public XLRCObtainDevTaskList()
	{
		super();
	}
	
	/**
	 * 设置目标远程设备ID
	 * @param pid 远程设备ID
	 */
	public void setDeviceId(String pid)
	{
		m_pid = pid;
	}
	
	/**
	 * 设置需要获取的任务列表参数
	 * @param startpos	本次获取任务列表的起始位置
	 * @param maxcount 本次获取的任务列表最大个数
	 * @param type	需要获取的任务列表类型
	 * @param needurl	是否需要获取任务真实下载地址
	 */
	public void setQueryInfo(int startpos,int maxcount,int type,int needurl)
	{
		m_type = type;
		m_startpos = startpos;
		m_maxcount = maxcount;
		m_needurl = needurl;
	}
	
	/**
	 * 回调获取远程服务器任务列表接口
	 * @param listener 回调事件监听器
	 * @param args 回调参数，参考<code>XLRemoteControlListener.xlrdev_OnObtainTaskList(int rtn,String errMsg,int requestid,XLRC_REMOTETASK[] tasklist,int recycleNum,int serverFailNum,int completeNum,int dlNum,int sync,XLRemoteDevice xlrmtdev,Object param)</code>
	 * @return	是否回调成功
	 */
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Slots are taken by position: rtn, message, request id, task array (may be null), then
		// recycleNum, serverFailNum, completeNum, dlNum and sync, then the device and the user
		// data; the fireListener calls below pass them in this order, and a value of another boxed
		// type in an Integer slot fails the cast.
		return listener.xlrdev_OnObtainTaskList((Integer)args[0], 
				(String)args[1], 
				(Integer)args[2], 
				(XLRC_REMOTETASK[])args[3], 
				(Integer)args[4], 
				(Integer)args[5],
				(Integer)args[6],
				(Integer)args[7],
				(Integer)args[8],
				(XLRemoteDevice)args[9],
				args[10]);
	}
	
	/**
	 * 执行远程控制获取任务列表请求	
	 * @return true 方法已经执行，等待服务器回调返回
	 */
	@Override
	public boolean execute()
	{
		// For example, with request URL prefix P, pid "abc" and setQueryInfo(0, 20, 1, 0), the URL
		// becomes "Plist?pid=abc&pos=0&number=20&type=1&needUrl=0".
		String reqUrl = String.format("%slist?pid=%s&pos=%d&number=%d&type=%d&needUrl=%d",getRequestUrl(),m_pid,m_startpos,m_maxcount,m_type,m_needurl);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) 
			{
				try 
				{
					// new String(byte[]) decodes with the platform default charset; the text then
					// passes through unicodeToUtf8 and filterResponseContent, and only after both
					// steps is it parsed.
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					// optInt returns 0 for a missing key, so a reply without rtn is treated as
					// code 0, and absent counters are reported as 0.
					int ret = jsonObj.optInt("rtn");
					int recycleNum = jsonObj.optInt("recycleNum");
					int serverFailNum = jsonObj.optInt("serverFailNum");
					int completeNum = jsonObj.optInt("completeNum");
					int dlNum = jsonObj.optInt("dlNum");
					int sync = jsonObj.optInt("sync");
					
					// taskarray stays null when the reply has no "tasks" array, so the listener
					// then receives null rather than an empty array.
					XLRC_REMOTETASK[] taskarray = null;
					JSONArray taskList = jsonObj.optJSONArray("tasks");
					if(taskList != null)
					{
						taskarray = new XLRC_REMOTETASK[taskList.length()];
						for(int i = 0; i < taskList.length(); i++)
						{
							XLRC_REMOTETASK task = new XLRC_REMOTETASK();
							JSONObject Obj = (JSONObject)taskList.get(i);
							task.failCode = Obj.optInt("failCode");
							// opt returns null when the key is absent, which leaves
							// task.vipChannel unassigned; lixianChannel below follows the same
							// rule.
							JSONObject vipChannel = (JSONObject)Obj.opt("vipChannel");
							if(vipChannel != null)
							{
								task.vipChannel = new XLRC_REMOTETASK.VipChannel();
								task.vipChannel.available = vipChannel.optInt("available");
								task.vipChannel.failCode = vipChannel.optInt("failCode");
								task.vipChannel.opened = vipChannel.optInt("opened");
								task.vipChannel.type = vipChannel.optInt("type");
								task.vipChannel.dlBytes = vipChannel.optInt("dlBytes");
								task.vipChannel.speed = vipChannel.optInt("speed");
							}
							
							task.name = Obj.optString("name");
							task.url = Obj.optString("url");
							
							JSONObject lixianChannel = (JSONObject)Obj.opt("lixianChannel");
							if(lixianChannel != null)
							{
								task.lixianChannel = new XLRC_REMOTETASK.LixianChannel();
								task.lixianChannel.failCode = lixianChannel.optInt("failCode");
								task.lixianChannel.serverProgress = lixianChannel.optInt("serverProgress");
								task.lixianChannel.dlBytes = lixianChannel.optInt("dlBytes");
								task.lixianChannel.state = lixianChannel.optInt("state");
								task.lixianChannel.serverSpeed = lixianChannel.optInt("serverSpeed");
								task.lixianChannel.speed = lixianChannel.optInt("speed");
							}
							
							task.speed = Obj.optInt("speed");
							task.downTime = Obj.optInt("downTime");
							
							JSONArray sublist = Obj.optJSONArray("subList");
							if(sublist != null)
							{
								// The sub-task array has one slot per subList entry, filled at the
								// same index, so BT sub-tasks keep the server's order.
								task.btSubTaskList = new XLRC_REMOTETASK.BTSubTask[sublist.length()];
								for(int n = 0; n < sublist.length(); n++)
								{
									JSONObject subtask = (JSONObject)sublist.get(n);
									if(subtask != null)
									{
										task.btSubTaskList[n] = new XLRC_REMOTETASK.BTSubTask();
										task.btSubTaskList[n].failCode = subtask.optInt("failCode");
										task.btSubTaskList[n].filesize = subtask.optLong("filesize");
										task.btSubTaskList[n].id = subtask.optInt("id");
										task.btSubTaskList[n].name = subtask.optString("name");
										task.btSubTaskList[n].progress = subtask.optInt("progress");
										task.btSubTaskList[n].selected = subtask.optInt("selected");
										task.btSubTaskList[n].status = subtask.optInt("status");
									}
								}
							}
							
							task.createTime = Obj.optLong("createTime");
							task.status = Obj.optInt("state");
							task.remainTime = Obj.optInt("remainTime");
							task.progress = Obj.optInt("progress");
							task.type = Obj.optInt("type");
							task.path = Obj.optString("path");
							task.taskid = Obj.optLong("id");
							task.completeTime = Obj.optInt("completeTime");
							task.filesize = Obj.optLong("size");
							// For type 2 the "gcid" value goes into info_hash, and for other types
							// it goes into gcid, so only one of the two fields is filled from it;
							// e.g. type 2 with gcid "X" sets info_hash to "X" and leaves gcid
							// untouched.
							if(task.type == 2)
								task.info_hash = Obj.optString("gcid");
							else
								task.gcid = Obj.optString("gcid");
							task.cid = Obj.optString("cid");
							
							// Index i matches the JSON index, so taskarray keeps the order in
							// which the server listed the tasks.
							taskarray[i] = task;
						}
					}
					
					// The device is looked up by m_pid when the reply arrives, not when execute
					// ran, so the listener gets whatever the registry holds at that moment.
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// The text comes from XLRC_ERRORCODE when it has a description for ret, and
					// only when getErrorDesc returns null does the reply's "msg" (or "" if absent)
					// take its place.
					fireListener(ret,
							XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret), 
							getId(),
							taskarray,
							recycleNum,
							serverFailNum,
							completeNum,
							dlNum,
							sync,
							dev,
							getUserData());
				} 
				catch (JSONException e) 
				{
					// Code 10000 reports a reply that could not be parsed, together with the
					// exception message, a null task array and all five counters set to 0.
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(10000,e.getMessage(), getId(),null,0,0,0,0,0,dev, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) 
			{
				// Code -1 reports a failure from the HTTP client, with error.getMessage() as the
				// text and the same null array and zero counters.
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				fireListener(-1,error.getMessage(), getId(),null,0,0,0,0,0,dev, getUserData());
			}
		});
		// true only means the GET was handed to the handler; the outcome arrives later through the
		// listener.
		return true;
	}
}

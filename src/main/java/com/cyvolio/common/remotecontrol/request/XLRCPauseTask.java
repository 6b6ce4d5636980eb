/*
 * Collects task ID and status pairs, sends them in a single pause request for one device, and maps
 * the per-task results in the reply into XLRC_RESULT entries. Callers add tasks with addTask and
 * set the device with setDev before execute. The list is read only when execute builds the URL and
 * is never cleared, so executing the same instance again resends every task added so far. The
 * reply is handled asynchronously, with code 10000 for parse errors and -1 for HTTP failures.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_RESULT;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**远程控制暂停任务
 */

public class XLRCPauseTask extends XLRemoteControlRequestBase 
{
	/**
	 * A LinkedList keeps insertion order, which becomes the order of entries in the tasks
	 * parameter.
	 */
	private List<Taskinfo>		m_tasklist = new LinkedList<Taskinfo>();	///<远程暂停任务列表
	private String				m_pid = "";	///<目标远程设备ID
	public XLRCPauseTask()
	{
		super();
	}
	
	/**
	 * 添加暂停任务
	 * @param taskid	需要暂停的任务ID
	 * @param status	暂停任务的原始状态
	 */
	public void addTask(long taskid,int status)
	{
		// Duplicates are not filtered, so adding the same ID twice sends it twice.
		m_tasklist.add(new Taskinfo(taskid, status));
	}
	/**
	 * 设置暂停任务，进行远程操作的目标设备ID
	 * @param pid	远程设备ID
	 */
	public void setDev(String pid)
	{
		m_pid = pid;
	}
	
	/**
	 * 回调远程暂停任务接口
	 * @param listener 回调事件监听器
	 * @param args 回调参数，参考<code>XLRemoteControlListener.xlrdev_OnPauseTasks(int rtn, String errMsg, int requestid, XLRC_RESULT[] tasklist, XLRemoteDevice xlrmtdev, Object param);</code>
	 * @return	是否回调成功
	 */
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		return listener.xlrdev_OnPauseTasks((Integer)args[0], 
				(String)args[1], 
				(Integer)args[2], 
				(XLRC_RESULT[])args[3], 
				(XLRemoteDevice)args[4],
				args[5]);
	}
	
	/**
	 * 执行远程控制暂停任务请求	
	 * @return 固定返回false，结果通过回调返回
	 */	
	@Override
	public boolean execute() 
	{
		// 拼接成"任务ID_状态"的逗号分隔列表
		String strTasklist = "";
		// Each pass appends a comma and one ID_status pair, e.g. tasks (7,1) then (9,0) build
		// ",7_1" and then ",7_1,9_0".
		for(int i = 0; i < m_tasklist.size(); i++)
		{
			strTasklist = String.format("%s,%d_%d",strTasklist,m_tasklist.get(i).taskid,m_tasklist.get(i).status);
		}
		// Removes the one leading comma, giving "7_1,9_0"; with no tasks the string stays empty
		// and "tasks=" is sent with no value.
		if(strTasklist.startsWith(","))
			strTasklist = strTasklist.substring(1,strTasklist.length());
		String reqUrl = String.format("%spause?pid=%s&tasks=%s",getRequestUrl(),m_pid,strTasklist);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() 
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content) 
			{
				try 
				{
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					int ret = jsonObj.optInt("rtn");
					String errMsg = jsonObj.optString("msg");
					
					XLRC_RESULT[] resultarray = null;
					// resultarray stays null when the reply has no "tasks" array; otherwise it
					// holds one entry per reply element in reply order, each carrying the server's
					// id, so results are matched by taskid rather than by request position.
					JSONArray taskList = jsonObj.optJSONArray("tasks");
					if(taskList != null)
					{
						resultarray = new XLRC_RESULT[taskList.length()];
						for(int i = 0; i < taskList.length(); i++)
						{
							XLRC_RESULT task = new XLRC_RESULT();
							JSONObject Obj = (JSONObject)taskList.get(i);
							task.taskid = Obj.optLong("id");
							task.result = Obj.optInt("result");
							task.errMsg = Obj.optString("msg");
							resultarray[i] = task;
						}
					}
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(ret, errMsg, getId(),resultarray,dev,getUserData());
				} catch (JSONException e) 
				{
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// On a parse error the result array is null, so the listener cannot tell which
					// tasks were paused.
					fireListener(10000,e.getMessage(), getId(),null,dev,getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) 
			{
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				fireListener(-1,error.getMessage(), getId(),null,dev,getUserData());
			}
		});
		return false;
	}
	
	/**
	 * Inner (non-static) holder for one pause entry; the status given to addTask is sent beside
	 * the ID as given.
	 */
	class Taskinfo
	{
		public long taskid = 0;
		public int status = 0;
		
		public Taskinfo(long tid,int st)
		{
			taskid = tid;
			status = st;
		}
	}
}

/*
 * Asks a remote device, identified by its pid, to start or resume a list of tasks, each sent with
 * a status value. Callers add tasks with addTask and set the device with setDev, then call
 * execute. execute packs the tasks into one query parameter and sends a GET. It parses the
 * per-task results from the "tasks" array into XLRC_RESULT entries and passes them, with the
 * device looked up by pid, to the listener.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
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

public class XLRCContinueDownload extends XLRemoteControlRequestBase {

	private List<Taskinfo> m_tasklist;
	private String m_pid;
	
	/**
	 * One queued entry, serialized as "taskid_status" in the request URL.
	 */
	class Taskinfo
	{
		public Taskinfo(long tid, int st) {
			super();
			this.taskid = tid;
			this.status = st;
		}
		public long taskid;
		public int status;
	};
	
	public XLRCContinueDownload() {
		super();
		m_tasklist = new LinkedList<Taskinfo>();
		m_pid = "";
	}
	
	public void addTask(long taskid, int state ){
		m_tasklist.add(new Taskinfo(taskid, state));
	}
	
	public void setDev(String pid){
		m_pid = pid;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		// Six arguments in this order: code, message, request id, result array (may be null),
		// device, user data.
		return listener.xlrdev_OnStartTasks((Integer)args[0], 
				(String)args[1], (Integer)args[2], 
				(XLRC_RESULT[])args[3], 
				(XLRemoteDevice)args[4], 
				args[5]);
	}

	@Override
	public boolean execute() {

		String strTasklist= "";
		for (int i=0;i<m_tasklist.size();i++) {
			// Each pass prepends a comma, so tasks (12,1) and (34,0) build ",12_1,34_0".
			strTasklist = String.format("%s,%d_%d", strTasklist, 
					m_tasklist.get(i).taskid, 
					m_tasklist.get(i).status);
		}
		// Removes the single leading comma, giving "12_1,34_0"; with no tasks the string stays
		// empty and "tasks=" is sent blank.
		if(strTasklist.startsWith(",")){
			strTasklist = strTasklist.substring(1, strTasklist.length());
		}
		String reqUrl = String.format("%sstart?pid=%s&tasks=%s", getRequestUrl(), m_pid, strTasklist);
		
		 XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener(){
		    	
				@Override
				public void onSuccess(int responseCode,Header[] headers, byte[] content){
					
					try {
						// This response is decoded through unicodeToUtf8 on a platform-default
						// String, not through the GBK or UTF-8 byte helpers.
						String result = CharsetConvert.unicodeToUtf8(new String(content));
						result = filterResponseContent(result);
						JSONObject jsonObj = new JSONObject(result);
						int ret = jsonObj.optInt("rtn");
						XLRemoteDevice dev;
						XLRC_RESULT[] resultarray = null;
						JSONArray taskList = jsonObj.optJSONArray("tasks");
						// When the response has no "tasks" array, the listener receives a null
						// result array rather than an empty one.
						if(taskList!=null){
							resultarray= new XLRC_RESULT[taskList.length()];
							for(int i=0;i<taskList.length();i++){
								XLRC_RESULT task = new XLRC_RESULT();
								JSONObject Obj=(JSONObject)taskList.get(i);
								// Missing fields fall back to the opt* defaults: 0 for the id and
								// result, an empty string for msg.
								task.taskid = Obj.optLong("id");
								task.result = Obj.optInt("result");
								task.errMsg = Obj.optString("msg");
								resultarray[i] = task;
							}
						}
						
						// The device is looked up again at callback time, so it reflects the
						// registry when the response arrives.
						dev=XLRemoteControlUtil.getInstance().getDevice(m_pid);
						fireListener(ret,  XLRC_ERRORCODE.getErrorDesc(ret) == null?jsonObj.optString("msg"):XLRC_ERRORCODE.getErrorDesc(ret), getId(), resultarray, dev, getUserData());
					} catch (JSONException e) {
						e.printStackTrace();
						XLRemoteDevice dev=XLRemoteControlUtil.getInstance().getDevice(m_pid);
						fireListener(10000, e.getMessage(), getId(), null, dev, getUserData());
					}
				}
				@Override
				public void onFailure(Throwable error, byte[] content) {
					XLRemoteDevice dev=XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(-1,error.getMessage(), getId(), null, dev, getUserData());
				}
		    });
		
		// The return value is false whatever happens; the outcome reaches the listener only
		// through fireListener.
		return false;
	}

}

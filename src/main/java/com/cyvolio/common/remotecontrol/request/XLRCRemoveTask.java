/*
 * Asks a remote device to delete a batch of download tasks and reports the per-task results.
 * Before execute, callers queue task id and status pairs with addTask, name the device with setDev
 * and set the file and recycle options with setExtare. execute joins the queued pairs into one
 * tasks parameter, sends a GET to the del endpoint and converts the reply's tasks array into
 * XLRC_RESULT entries for the listener. Parse errors are reported as code 10000 and transport
 * failures as -1.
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

public class XLRCRemoveTask extends XLRemoteControlRequestBase{
	/**
	 * One queued removal: the task id and the status value sent to the server alongside it.
	 */
	class Taskinfo{
		public long taskid = 0;
		public int status = 0;
		public Taskinfo(long tid, int st) {
			this.taskid = tid;
			this.status = st;
		}
	}
	
	/**
	 * Kept in insertion order, which is the order the pairs appear in the tasks parameter.
	 */
	private List<Taskinfo> m_tasklist = new LinkedList<Taskinfo>();
	private String m_pid = "";
	/**
	 * Boolean wrappers, so toString() renders true or false straight into the query string.
	 */
	private Boolean m_isDeleteFile = false;
	private Boolean m_move2Recycle = false;
	
	public XLRCRemoveTask(){
		super();
	}
	
	public void addTask(long taskid, int status){
		m_tasklist.add(new Taskinfo(taskid, status));
	}
	
	public void setDev(String pid){
		m_pid = pid;
	}
	
	public void setExtare(boolean isDeleteFile, boolean move2Recycle){
		m_isDeleteFile = isDeleteFile;
		m_move2Recycle = move2Recycle;
	}	
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args){
		// Casts follow the order execute passes to fireListener: code, message, request id, result
		// array, device and user data.
		return listener.xlrdev_OnRemoveTasks((Integer)args[0], (String)args[1], (Integer)args[2], (XLRC_RESULT[])args[3], (XLRemoteDevice)args[4], args[5]);
	}

	@Override
	public boolean execute(){
		String strTasklist = "";
		// Each pair is appended as ",id_status", so tasks (5,1) and (7,0) build ",5_1,7_0"; the
		// leading comma is removed below, giving "5_1,7_0". With no tasks the parameter is empty.
		for(int i = 0; i < m_tasklist.size(); i++){
			strTasklist = String.format("%s,%d_%d", strTasklist, m_tasklist.get(i).taskid, m_tasklist.get(i).status);
		}
		if(strTasklist.startsWith(",")){
			strTasklist = strTasklist.substring(1, strTasklist.length());
		}
		
		String reqUrl = String.format("%sdel?pid=%s&tasks=%s&deleteFile=%s&recycleTask=%s", getRequestUrl(), m_pid, strTasklist, m_isDeleteFile.toString(), m_move2Recycle.toString());
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener() {
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content) {
				try {
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					
					JSONObject jsonObj = new JSONObject(result);
					
					int ret = jsonObj.optInt("rtn");
					// Stays null when the reply has no tasks array, so the listener then receives
					// null rather than an empty array.
					XLRC_RESULT[] resultarray = null;					
					JSONArray taskList = jsonObj.optJSONArray("tasks");
					if (taskList != null) {
						resultarray = new XLRC_RESULT[taskList.length()];
						for (int i = 0;i < taskList.length();i++) {
							XLRC_RESULT task = new XLRC_RESULT();
							JSONObject Obj = (JSONObject) taskList.get(i);
							// Missing fields default to 0 or an empty string through the opt
							// getters.
							task.taskid = Obj.optLong("id");
							task.result = Obj.optInt("result");
							task.errMsg = Obj.optString("msg");
							resultarray[i] = task;
					    }
					}
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					// Known codes take their text from XLRC_ERRORCODE; otherwise the server's msg
					// is used.
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret),
							getId(), resultarray, dev, getUserData());
				} catch (JSONException e) {
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
					fireListener(10000, e.getMessage(), getId(), null, dev, getUserData());
				}
			}
			@Override
			public void onFailure(Throwable error, byte[] content) {
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_pid);
				fireListener(-1, error.getMessage(), getId(), null, dev, getUserData());
			}
		});
		
		// Returns false whatever the outcome; results reach callers only through the listener.
		return false;
	}
}

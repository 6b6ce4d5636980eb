/*
 * Fetches one remote task, including its BT sub-file list, by sending
 * "getBtSubList?pid=...&taskid=..." through the shared handler. execute queues the request and
 * returns false at once, and the result is delivered only through the listener. A reply whose
 * "rtn" is 0 has its "taskInfo" object copied into an XLRC_REMOTETASK: scalar fields, the optional
 * "vipChannel" and "lixianChannel" objects and the "subList" array. A non-zero reply passes a null
 * task along with the server's "msg". Unlike the other requests in this package, the listener
 * receives no device argument.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRC_REMOTETASK;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCObtainBtSubList extends XLRemoteControlRequestBase
{

	private String pid;
	private long taskid;

	public void setTaskid(long taskid)
	{
		this.taskid = taskid;
	}

	public void setPid(String pid)
	{
		this.pid = pid;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args)
	{
		// Argument order is code, description, request id, task, user data; every fireListener
		// call in execute passes exactly these five values.
		return listener.xlrdev_OnObainBtSubList((Integer) args[0], (String) args[1], (Integer) args[2], (XLRC_REMOTETASK) args[3], args[4]);
	}

	@Override
	public boolean execute()
	{
		// taskid is a long and is formatted with %d; for pid "p1" and taskid 42 the request is the
		// base URL followed by "getBtSubList?pid=p1&taskid=42".
		String reqUrl = String.format("%sgetBtSubList?pid=%s&taskid=%d", getRequestUrl(), pid, taskid);
		XLRemoteControlRequestHandler.getHandler().get(reqUrl, new BaseHttpClientListener()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] content)
			{
				try
				{
					String result = new String(content);
					result = CharsetConvert.unicodeToUtf8(result);
					result = filterResponseContent(result);
					JSONObject jsonObj = new JSONObject(result);
					int ret = jsonObj.optInt("rtn");
					String s = "";
					XLRC_REMOTETASK task = null;

					// 如果错误把信息取出来
					if (ret != 0)
					{
						s = jsonObj.optString("msg");
					} else
					{
						task = new XLRC_REMOTETASK();

						// From here on jsonObj refers to the inner "taskInfo" object, so every
						// following field is read from it rather than from the top-level reply.
						jsonObj = jsonObj.optJSONObject("taskInfo");
						JSONObject vipChannel = (JSONObject) jsonObj.opt("vipChannel");
						// The channel objects are optional; when absent, task.vipChannel and
						// task.lixianChannel are simply not assigned.
						if (vipChannel != null)
						{
							task.vipChannel = new XLRC_REMOTETASK.VipChannel();
							task.vipChannel.available = vipChannel.optInt("available");
							task.vipChannel.failCode = vipChannel.optInt("failCode");
							task.vipChannel.opened = vipChannel.optInt("opened");
							task.vipChannel.type = vipChannel.optInt("type");
							task.vipChannel.dlBytes = vipChannel.optInt("dlBytes");
							task.vipChannel.speed = vipChannel.optInt("speed");
						}

						task.failCode = jsonObj.optInt("failCode");
						task.name = jsonObj.optString("name");
						task.url = jsonObj.optString("url");

						JSONObject lixianChannel = (JSONObject) jsonObj.opt("lixianChannel");
						if (lixianChannel != null)
						{
							task.lixianChannel = new XLRC_REMOTETASK.LixianChannel();
							task.lixianChannel.failCode = lixianChannel.optInt("failCode");
							task.lixianChannel.serverProgress = lixianChannel.optInt("serverProgress");
							task.lixianChannel.dlBytes = lixianChannel.optInt("dlBytes");
							task.lixianChannel.state = lixianChannel.optInt("state");
							task.lixianChannel.serverSpeed = lixianChannel.optInt("serverSpeed");
							task.lixianChannel.speed = lixianChannel.optInt("speed");
						}
						task.speed = jsonObj.optInt("speed");
						task.downTime = jsonObj.optInt("downTime");

						JSONArray sublist = jsonObj.optJSONArray("subList");
						if (sublist != null)
						{
							// The array is sized to the JSON length and filled by index, so
							// sub-task order matches the server's list.
							task.btSubTaskList = new XLRC_REMOTETASK.BTSubTask[sublist.length()];
							for (int n = 0; n < sublist.length(); n++)
							{
								JSONObject subtask = (JSONObject) sublist.get(n);
								if (subtask != null)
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

						task.createTime = jsonObj.optLong("createTime");

						// The server key "state" feeds task.status, while "id" feeds task.taskid
						// and "size" feeds task.filesize below.
						task.status = jsonObj.optInt("state");
						task.remainTime = jsonObj.optInt("remainTime");
						task.progress = jsonObj.optInt("progress");
						task.type = jsonObj.optInt("type");
						task.path = jsonObj.optString("path");
						task.taskid = jsonObj.optLong("id");
						task.completeTime = jsonObj.optInt("completeTime");
						task.filesize = jsonObj.optLong("size");
						// 如果任务类型为BT任务，infohash采用复用字段gcid
						if (task.type == 2)
						{
							task.info_hash = jsonObj.optString("gcid");
						} else
						{
							task.gcid = jsonObj.optString("gcid");
						}
						task.cid = jsonObj.optString("cid");
					}

					// A description known to XLRC_ERRORCODE takes precedence, and the server's
					// "msg" is used only when getErrorDesc returns null. With ret 0 and no known
					// description, s is still "", so the listener gets an empty string.
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) != null ? XLRC_ERRORCODE.getErrorDesc(ret) : s, getId(), task, getUserData());
				} catch (JSONException e)
				{
					e.printStackTrace();
					// A malformed reply is reported as code 10000 with a null task.
					fireListener(10000, e.getMessage(), getId(), null, getUserData());
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content)
			{

				// Transport errors use code -1 and the throwable's message.
				fireListener(-1, error.getMessage(), getId(), null, getUserData());
			}
		});
		return false;
	}

}

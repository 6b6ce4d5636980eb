/*
 * Creates one or more download tasks from URLs in a single target folder on a remote device.
 * Callers set the device id, the folder and the task array, then call execute. execute POSTs a
 * JSON list of the tasks. It writes each per-task result from the response back into the stored
 * array by 1-based position. fireEvent then hands that updated array and the device to the
 * listener.
 */
package com.cyvolio.common.remotecontrol.request;

import android.text.TextUtils;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ADDTASKINFO;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 批量创建下载任务请求命令操作
 */
public class XLRCDeviceCreateTask extends XLRemoteControlRequestBase {

	public static enum TaskType {
		TASK_SINGLE, // 单任务
		TASK_BATCH; // 批量任务
	};

	private String m_deviceId;
	private TaskType m_taskType;
	private String m_createPath;
	private XLRC_ADDTASKINFO[] m_taskParams = null;

	public XLRCDeviceCreateTask() {
		super();
	}

	public void setTaskType(TaskType taskType) {
		m_taskType = taskType;
	}

	public void setDeviceId(String devId) {
		m_deviceId = devId;
	}

	public void setCreatePath(String createPath) {
		m_createPath = createPath;
	}

	/**
	 * A null or empty array is ignored and the previous value is kept. Otherwise only the array is
	 * new, and its elements are the caller's objects, which the response handler later modifies.
	 */
	public void setTaskParams(XLRC_ADDTASKINFO[] taskParams) {
		if (taskParams == null || taskParams.length <= 0)
			return;
		m_taskParams = new XLRC_ADDTASKINFO[taskParams.length];
		for (int i = 0; i < taskParams.length; i++) {
			m_taskParams[i] = taskParams[i];
		}
	}

	/**
	 *
	 * 处理文件名非法字符
	 *
	 */
	private String getCorrectCreateName(String orinName) {
		// Returns null for null input and deletes \ / " : * ? < > |, so "a:b?.mp4" becomes
		// "ab.mp4".
		String name = null;

		if (orinName != null) {
			//去掉：\/"*?<>|：
			String replace = "";
			name = orinName.replace("\\", replace).replace("/", replace)
					.replace("\"", replace).replace(":", replace)
					.replace("*", replace).replace("?", replace)
					.replace("<", replace).replace(">", replace)
					.replace("|", replace);
		}
		return name;
	}

	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		return listener.xlrdev_OnCreateTasks((Integer) args[0],
				(String) args[1], (Integer) args[2],
				(XLRC_ADDTASKINFO[]) args[3], (XLRemoteDevice) args[4],
				args[5]);
	}

	public void fireEvent(int result, String msg) {
		XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(
				m_deviceId);
		fireListener(result, msg, getId(), m_taskParams, device, getUserData());
	}

	public boolean execute() {

		boolean ret = true;

		String reqUrl = String.format("%screateTask?pid=%s", getRequestUrl(),
				m_deviceId);

		try {
			JSONObject reqJson = new JSONObject();

			// A missing folder makes execute return false without calling the listener.
			if (m_createPath == null || m_createPath.equals("")) {

				ret = false;
				return ret;

			}

			reqJson.put("path", m_createPath);

			JSONArray reqJsonArray = new JSONArray();
			boolean validDownloadUrl = false;
			// This loop requires setTaskParams to have been called with a non-empty array.
			for (int i = 0; i < m_taskParams.length; i++) {

				JSONObject taskParam = new JSONObject();

				taskParam.put("filesize", m_taskParams[i].filesize);
				taskParam.put("cid", (m_taskParams[i].cid == null) ? ""
						: m_taskParams[i].cid);
				taskParam.put("gcid", (m_taskParams[i].gcid == null) ? ""
						: m_taskParams[i].gcid);
				// name and url are URL-encoded as UTF-8 here; the body built below is not encoded
				// again.
				taskParam.put("name", URLCoder.encode(
						getCorrectCreateName(m_taskParams[i].name), "UTF-8"));
				taskParam.put("url",
						URLCoder.encode(m_taskParams[i].url, "UTF-8"));

				// The first entry with an empty URL ends the list: for URLs [a, "", c] only a is
				// sent.
				if (TextUtils.isEmpty(m_taskParams[i].url)) {
					break;
				} else {
					validDownloadUrl = true;
					reqJsonArray.put(taskParam);
				}
			}
			// If the very first URL is empty, 10004 is reported and execute still returns true.
			if (!validDownloadUrl) {
				fireEvent(10004,
						XLRC_ERRORCODE
								.getErrorDesc(10004));
				return ret;
			}
			reqJson.put("tasks", reqJsonArray);

			HttpEntity httpEntity = null;

			try {
				String postBody = "json=" + reqJson.toString();
				httpEntity = new StringEntity(postBody, "UTF-8");

			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
				fireEvent(10002,
						e.getMessage());
			}

			XLRemoteControlRequestHandler.getHandler().post(reqUrl,
					httpEntity, new BaseHttpClientListener() {
						@Override
						public void onSuccess(int responseCode,
								Header[] headers, byte[] content) {
							try {
								String result = CharsetConvert
										.inputStreamToUTF8(content);
								result = filterResponseContent(result);
								JSONObject Obj = new JSONObject(result);
								int ret = Obj.optInt("rtn");
								if (ret == 0) {
									JSONArray jsonArray = Obj
											.optJSONArray("tasks");
									for (int i = 0; i < jsonArray.length(); ++i) {
										JSONObject reltObject = jsonArray
												.optJSONObject(i);
										if (reltObject != null) {
											// The server's "id" is the 1-based position in the
											// sent list, so id 1 updates m_taskParams[0]; ids out
											// of range are ignored. Because sending stops at the
											// first empty URL, positions and array indices stay
											// aligned.
											int index = (reltObject
													.optInt("id") - 1);
											if (index >= 0
													&& index < m_taskParams.length) {
												XLRC_ADDTASKINFO taskinfo = m_taskParams[index];
												taskinfo.result = reltObject
														.optInt("result");
												taskinfo.msg = reltObject
														.optString("msg");
												taskinfo.taskid = reltObject
														.optInt("taskid");
												taskinfo.name = reltObject
														.optString("name");
											}
										}
									}
								}
								// The listener receives m_taskParams with result, msg, taskid and
								// name filled in for the matched entries.
								fireEvent(
										ret,
										XLRC_ERRORCODE.getErrorDesc(ret) == null ? Obj
												.optString("msg")
												: XLRC_ERRORCODE
														.getErrorDesc(ret));
							} catch (JSONException e) {
								e.printStackTrace();
								fireEvent(
										10000,
										e.getMessage());
							} catch (IOException e) {
								e.printStackTrace();
								fireEvent(
										10001,
										e.getMessage());
							}
						}

						@Override
						public void onFailure(Throwable error, byte[] content) {
							// -1 marks a transport-level failure.
							fireEvent(-1, error.getMessage());
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
			fireEvent(10000, e.getMessage());
		}
		return ret;
	}

}

/*
 * Asks the server to resolve a download URL for device pid and reports the resolved task to the
 * listener. execute POSTs the URL as a form-encoded JSON body to the urlResolve endpoint through
 * the shared request handler. The success callback reads rtn and, when it is 0, the info hash and
 * the nested taskInfo object into an XLRC_REMOTETASK. Every outcome goes out through fireListener
 * as (code, message, request id, infoHash, task or null, user data), and fireEvent(listener, args)
 * unpacks that same order. setPid and setUrl must be called before execute, and infoHash is shared
 * between the callback and the short fireEvent helper.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRC_REMOTETASK;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCQueryFileNameByUrl extends XLRemoteControlRequestBase {

	
	/**
	 * Inserted unencoded into the pid query parameter; if it was never set, String.format writes
	 * the text "null".
	 */
	private String pid;
	
	private String url;
	/**
	 * Starts empty, so error reports sent before a successful response carry "" as the hash; it is
	 * only overwritten when rtn is 0.
	 */
	private String infoHash = "";
	
	public void setPid(String pid){
		this.pid = pid;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The positions must match every fireListener call in this class: result, message, request id,
	 * info hash, task, user data; a shifted argument fails its cast.
	 */
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		return listener.xlrdev_onQueryFileNameByUrl((Integer) args[0],
				(String) args[1], (Integer) args[2], (String) args[3],
				(XLRC_REMOTETASK) args[4], args[5]);
	}

	/**
	 * Error-path helper: sends the code and message with the current infoHash and no task.
	 */
	public void fireEvent(int result, String msg) {
		fireListener(result, msg, getId(), infoHash, null, getUserData());
	}

	@Override
	public boolean execute() {
		// The result of getRequestUrl() is joined directly to "urlResolve", so its trailing
		// separator decides the final path.
		String reqUrl = String.format("%surlResolve?pid=%s", getRequestUrl(),pid);
		try {
			JSONObject reqJson = new JSONObject();
			reqJson.put("url", url);
			
			HttpEntity httpEntity = null;
			try {
				// The JSON text is URL-encoded under the key json; for url "a b" the body is
				// json=%7B%22url%22%3A%22a+b%22%7D.
				String postBody = "json=" + URLEncoder.encode(reqJson.toString(), "UTF-8");
				httpEntity = new StringEntity(postBody, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				fireEvent(10002,
						e.getMessage());
			}
			// execute returns true right after handing the request off, so the outcome reaches the
			// caller only through the listener callbacks below.
			XLRemoteControlRequestHandler.getHandler().post(reqUrl, httpEntity,
					new BaseHttpClientListener() {

						@Override
						public void onSuccess(int responseCode, Header[] headers,
								byte[] content) {
							try {
								// 先转码
								String result = CharsetConvert.inputStreamToUTF8(content);
								// 过滤
								result = filterResponseContent(result);
								JSONObject Obj = new JSONObject(result);
								// optInt yields 0 when rtn is absent, so a reply without rtn takes
								// the success branch.
								int ret = Obj.optInt("rtn");
								String s = ""; 
								// The server message is read only for a nonzero rtn; because
								// getString is used, a missing msg throws and is reported as
								// 10000.
								if(ret != 0) s = Obj.getString("msg");
								XLRC_REMOTETASK taskInfo = new XLRC_REMOTETASK();
								
								if(ret == 0) {
									// getString throws when infohash is missing, so even an rtn-0
									// reply without it ends as error 10000.
									infoHash = Obj.getString("infohash");
									// From here on Obj refers to the nested taskInfo object, not
									// the top-level reply.
									Obj = Obj.optJSONObject("taskInfo");
									// The VIP channel fields are copied only when the nested
									// object is present; otherwise taskInfo.vipChannel keeps its
									// default.
									JSONObject vipChannel = (JSONObject) Obj.opt("vipChannel");
									if (vipChannel != null) {
										taskInfo.vipChannel = new XLRC_REMOTETASK.VipChannel();
										taskInfo.vipChannel.available = vipChannel.optInt("available");
										taskInfo.vipChannel.failCode = vipChannel.optInt("failCode");
										taskInfo.vipChannel.opened = vipChannel.optInt("opened");
										taskInfo.vipChannel.type = vipChannel.optInt("type");
										taskInfo.vipChannel.dlBytes = vipChannel.optInt("dlBytes");
										taskInfo.vipChannel.speed = vipChannel.optInt("speed");
									}
									taskInfo.failCode = Obj.optInt("failCode");
									taskInfo.name = Obj.optString("name");
									taskInfo.url = Obj.optString("url");
									JSONObject lixianChannel = (JSONObject) Obj.opt("lixianChannel");
									if (lixianChannel != null) {
										taskInfo.lixianChannel = new XLRC_REMOTETASK.LixianChannel();
										taskInfo.lixianChannel.failCode = lixianChannel.optInt("failCode");
										taskInfo.lixianChannel.serverProgress = lixianChannel.optInt("serverProgress");
										taskInfo.lixianChannel.dlBytes = lixianChannel.optInt("dlBytes");
										taskInfo.lixianChannel.state = lixianChannel.optInt("state");
										taskInfo.lixianChannel.serverSpeed = lixianChannel.optInt("serverSpeed");
										taskInfo.lixianChannel.speed = lixianChannel.optInt("speed");
									}
									
									taskInfo.speed = Obj.optInt("speed");
									taskInfo.downTime = Obj.optInt("downTime");
									// The array is sized to the JSON list, and each element is
									// copied into the slot with the same index.
									JSONArray sublist = Obj.optJSONArray("subList");
									if (sublist != null)
									{
										taskInfo.btSubTaskList = new XLRC_REMOTETASK.BTSubTask[sublist.length()];
										for (int n=0; n<sublist.length(); n++)
										{
											JSONObject subtask =  (JSONObject) sublist.get(n);
											if (subtask != null)
											{
												taskInfo.btSubTaskList[n] = new XLRC_REMOTETASK.BTSubTask();
												taskInfo.btSubTaskList[n].failCode = subtask.optInt("failCode");
												taskInfo.btSubTaskList[n].filesize = subtask.optLong("filesize");
												taskInfo.btSubTaskList[n].id = subtask.optInt("id");
												taskInfo.btSubTaskList[n].name = subtask.optString("name");
												taskInfo.btSubTaskList[n].progress = subtask.optInt("progress");
												taskInfo.btSubTaskList[n].selected = subtask.optInt("selected");
												taskInfo.btSubTaskList[n].status = subtask.optInt("status");
												
											}
										}
									}
									taskInfo.createTime = Obj.optLong("createTime");
									taskInfo.status = Obj.optInt("state");
									taskInfo.remainTime = Obj.optInt("remainTime");
									taskInfo.progress = Obj.optInt("progress");
									taskInfo.type = Obj.optInt("type");
									taskInfo.path = Obj.optString("path");
									taskInfo.taskid = Obj.optLong("id");
									taskInfo.completeTime = Obj.optInt("completeTime");
									taskInfo.filesize = Obj.optLong("size");
									// For type 2 the gcid value is stored as info_hash and gcid
									// stays unset; for any other type it goes to gcid. For
									// example, type 2 with gcid "X" gives info_hash "X".
									if (taskInfo.type == 2)
										taskInfo.info_hash = Obj.optString("gcid");
									else
										taskInfo.gcid = Obj.optString("gcid");
									taskInfo.cid = Obj.optString("cid");
								}
								
								// A known description for ret takes priority over the server text
								// s, and the task is passed only when ret is 0.
								fireListener(ret,
										XLRC_ERRORCODE.getErrorDesc(ret) == null ? s : XLRC_ERRORCODE.getErrorDesc(ret),
										getId(), infoHash, ret == 0 ? taskInfo : null,
										getUserData());
							} catch (JSONException e) {
								// Parse failures report 10000 and charset conversion failures
								// report 10001, both with no task.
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
							// A transport failure reports -1 with the throwable's message.
							fireEvent(-1,
									error.getMessage());
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
			fireEvent(10000,
					e.getMessage());
		}
		// Every path returns true; failures are signalled only through the listener.
		return true;
	}

}

/*
 * Uploads a local torrent file to device m_deviceId for analysis and reports the parsed result.
 * execute builds a multipart body in m_outPuStream in three steps: the part header, then the file
 * bytes via obtainBtFileContent, then the closing boundary. It POSTs that body to btCheck. The
 * reply's taskInfo becomes an XLRC_BTINFO, with a sub-file list when the type is 2. All outcomes
 * go out as (code, message, request id, info hash, task, device, user data), and fireEvent closes
 * the buffer before dispatching them. setBtFilePath and setDeviceId must be called before execute.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_BTINFO;
import com.cyvolio.common.remotecontrol.XLRC_BTSUBLIST;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCRemoteBTFileAnlayze extends XLRemoteControlRequestBase {

	/**
	 * A null path is stored as "", and opening "" fails with FileNotFoundException, which is
	 * reported as 10003.
	 */
	private String m_btFilePath = "";
	private String m_deviceId = "";
	
	/**
	 * Created anew by each execute and holds the whole multipart body in memory until it is
	 * posted.
	 */
	private ByteArrayOutputStream m_outPuStream = null;
	
	public void setBtFilePath(String btFilePath){
		m_btFilePath = btFilePath == null ? "" : btFilePath;
	}
	
	public void setDeviceId(String devId) {
		// Used both as the pid query value and as the key for the device lookups.
		m_deviceId = devId;
	}
	
	/**
	 * 获取当前种子文件内容
	 * @return
	 * 失败返回错误码
	 * 成功返回0
	 */
	private int obtainBtFileContent() {
		// Returns 0 after copying the file to its end, 10001 on a read error, or 10003 if the file
		// cannot be opened. It appends to m_outPuStream, so execute must have written the part
		// header first.
		int relt = 0;
		File myFile = new File(m_btFilePath);
		try {
			FileInputStream fstream = new FileInputStream(myFile);
			byte[] buff = new byte[1024];
			try {
				while(true) {
					int readlen = fstream.read(buff, 0, 1024);
					// The file is copied in chunks of up to 1024 bytes; a 2500-byte file goes as
					// 1024, 1024 and 452, and then -1 ends the loop.
					if (readlen > 0 && readlen <= 1024) {
						m_outPuStream.write(buff, 0, readlen);
					} else if (readlen <= 0) {
						fstream.close();
						return relt;
					}
					m_outPuStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				relt = 10001;
				try {
					fstream.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			relt = 10003;
		}
		return relt;
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		// Closing a ByteArrayOutputStream has no effect on its contents; this happens before every
		// dispatch.
		if (m_outPuStream != null) {
			try {
				m_outPuStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Seven positions in the same order that every fireListener call here uses, ending with
		// device and user data.
		return listener.xlrdev_OnBtFileResolve((Integer) args[0],(String) args[1], (Integer) args[2], 
			(String) args[3],(XLRC_BTINFO) args[4], (XLRemoteDevice) args[5], args[6]);
	}
	
	@Override
	public boolean execute() {
		// The same boundary must appear in the part header, in the closing delimiter and in the
		// Content-Type of the post.
		String boundary = "senceboundary3ef7ab26eea1cd9fe3dd7ba4ef5aa";
		StringBuffer buffer = new StringBuffer();
		buffer.append("--" + boundary + "\r\n");
		// The part header ends with a blank line, so the file bytes written next are the part
		// body; getBytes uses the platform default charset.
		buffer.append("Content-Disposition:form-data;"+"name=filepath;"+"filename=bt.torrent\r\n");
		buffer.append("Content-Type:application/octet-stream\r\n\r\n");
		m_outPuStream = new ByteArrayOutputStream();
		try {
			m_outPuStream.write(buffer.toString().getBytes(), 0, buffer.toString().getBytes().length);
			m_outPuStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
			fireListener(10001,e.getMessage(), getId(), "", null, dev, getUserData());
			return true;
		}
		
		// On failure the listener gets the code with its known description, or "unknown-error" if
		// there is none, and no request is sent.
		int errorCode = obtainBtFileContent();
		if (errorCode != 0) {
			XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
			fireListener(errorCode,
					XLRC_ERRORCODE.getErrorDesc(errorCode) == null ? "unknown-error" : XLRC_ERRORCODE.getErrorDesc(errorCode),
					getId(),
					"", null, dev, getUserData());
			return true;
		} else {
			StringBuffer end_buffer = new StringBuffer();
			// The closing delimiter is CRLF, then --boundary--, then CRLF, and it is written only
			// after the whole file has been copied.
			end_buffer.append("\r\n--" + boundary + "--\r\n");
			try {
				m_outPuStream.write(end_buffer.toString().getBytes(), 0, end_buffer.toString().getBytes().length);
				m_outPuStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
				fireListener(10001,e.getMessage(), getId(), "", null, dev, getUserData());
				return true;
			}
			
			String reqUrl = String.format("%sbtCheck?pid=%s",
					getRequestUrl(), m_deviceId);
			// The Content-Type carries the boundary so the server can split the body.
			XLRemoteControlRequestHandler.getHandler().post(reqUrl, m_outPuStream.toByteArray(), 
					"multipart/form-data;boundary="+boundary, new BaseHttpClientListener(){
	
						@Override
						public void onFailure(Throwable error, byte[] content) {
							XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
							fireListener(-1, error.getMessage(), getId(), "", null, dev, getUserData());
						}
	
						@Override
						public void onSuccess(int responseCode, Header[] headers, byte[] content) {
							try {
								String result = CharsetConvert.unicodeToUtf8(new String(content));
								result = filterResponseContent(result);
								JSONObject jsonObj = new JSONObject(result);
								// A missing rtn reads as 0.
								int ret = jsonObj.optInt("rtn");
								String infoHash = jsonObj.optString("infohash");
								XLRC_BTINFO task = null;
								// A task is built only when taskInfo is present; otherwise null is
								// reported, even when rtn is 0.
								JSONObject Obj = jsonObj.optJSONObject("taskInfo");
								if(Obj != null) {
									task = new XLRC_BTINFO();
									task.name = Obj.optString("name");
									task.url = Obj.optString("url");
									task.filesize = Obj.optLong("size");
									// The hash comes from the top-level infohash, not from
									// taskInfo.
									task.info_hash = infoHash;
									task.gcid = Obj.optString("gcid");
									task.cid = Obj.optString("cid");
									int type = Obj.optInt("type");
									// type 2 is a BT task
									if(type == 2) {
										JSONArray subList = Obj.optJSONArray("subList");
										// The sub list is filled only for type 2 with a non-empty
										// list; otherwise task.subList keeps its default.
										if(subList != null && subList.length() > 0) {
											task.subList = new XLRC_BTSUBLIST[subList.length()];
											for(int i = 0;i<subList.length();i++) {
												task.subList[i] = new XLRC_BTSUBLIST();
												// getJSONObject throws if an element is not an
												// object, and the whole reply is then reported as
												// 10000.
												JSONObject sub = subList.getJSONObject(i);
												task.subList[i].id = sub.optInt("id");
												task.subList[i].name = sub.optString("name");
												task.subList[i].size = sub.optLong("size");
												task.subList[i].status = sub.optInt("status");
												task.subList[i].progress = sub.optInt("progress");
												task.subList[i].selected = sub.optInt("selected");
												task.subList[i].failCode = sub.optInt("failCode");
											}
										}
									}
								}
								// Unlike the remain-space request, the lookup result is passed on
								// without a fallback device.
								XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
								fireListener(ret, 
											XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret),
											getId(),
											infoHash,task,dev,getUserData());
							} catch (JSONException e) {
								e.printStackTrace();
								XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
								fireListener(10000,e.getMessage(), getId(), "", null, dev, getUserData());
							}

						}
				
					});
		}
		return true;
	}

}

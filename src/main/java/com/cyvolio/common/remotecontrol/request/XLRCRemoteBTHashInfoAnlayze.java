/*
 * Asks the remote-control service to resolve a BitTorrent info hash for one device and reports the
 * parsed torrent details to listeners. setDeviceId must be called first: it stores the target
 * device id and reduces a magnet link to its bare hash. execute then rebuilds a magnet link from
 * that hash, posts it to the urlResolve endpoint and turns the JSON reply into an XLRC_BTINFO.
 * Results, parse errors and transport failures all go through fireListener, whose argument order
 * must match the casts in fireEvent.
 */
package com.cyvolio.common.remotecontrol.request;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_BTINFO;
import com.cyvolio.common.remotecontrol.XLRC_BTSUBLIST;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRCRemoteBTHashInfoAnlayze extends XLRemoteControlRequestBase{
	
	/**
	 * Device id sent as the pid query parameter and used to look up the XLRemoteDevice handed to
	 * listeners.
	 */
	private String m_deviceId = "";
	private String m_btinfohash = "";
	
	public XLRCRemoteBTHashInfoAnlayze(){
		super();
	}
	
	public void setDeviceId(String devId, String btInfo){
		m_deviceId = devId;
		m_btinfohash = btInfo;
		// A magnet link is cut down to the text after "btih:" up to the next '&' (or else after its
		// last colon), so "magnet:?xt=urn:btih:ABC&dn=x" keeps only "ABC". Any other input is
		// stored as given.
		if(m_btinfohash.startsWith("magnet:?")){
			int pos = m_btinfohash.toLowerCase(Locale.US).indexOf("btih:");
			if(pos >= 0) {
				int end = m_btinfohash.indexOf("&", pos);
				m_btinfohash = m_btinfohash.substring(pos + 5, end < 0 ? m_btinfohash.length() : end);
				return;
			}
			// Reached only when no "btih:" is present, so pos starts at -1 and the loop moves from
			// colon to colon; "magnet:?x:y:Z" leaves "Z".
			while(true) {
				int _pos = m_btinfohash.indexOf(":", pos + 1);
				if(_pos < 0) {
					m_btinfohash = m_btinfohash.substring(pos + 1, m_btinfohash.length());
					return;
				}
				pos = _pos;
			}
		}
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args){
		// Unpacks the seven values in the order execute passes them to fireListener: result code,
		// message, request id, info hash, torrent info, device and user data.
		return listener.xlrdev_OnBtFileResolve((Integer)args[0], (String)args[1], (Integer)args[2], (String)args[3],(XLRC_BTINFO)args[4], (XLRemoteDevice)args[5], args[6]);
	}
	
	@Override
	public boolean execute(){
		JSONObject jsonObj = new JSONObject();
		// The whole magnet link is URL-encoded before it goes into the JSON, so the server
		// receives it as one encoded string inside the json= form body.
		String url = URLCoder.encode(String.format("magnet:?xt=urn:btih:%s", m_btinfohash), "UTF-8");
		try {
			jsonObj.put("url", url);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String content = String.format("json=%s", jsonObj.toString());
		String reqUrl = String.format("%surlResolve?pid=%s", getRequestUrl(), m_deviceId);
		XLRemoteControlRequestHandler.getHandler().post(reqUrl, content.getBytes(), new BaseHttpClientListener() {
			@Override
			public void onSuccess(int responseCode, Header[] headers, byte[] content) {
				try {
					String result = CharsetConvert.unicodeToUtf8(new String(content));
					result = filterResponseContent(result);
					
					JSONObject jsonObj = new JSONObject(result);
					
					// optInt yields 0 when rtn is absent, so a reply without it is reported as
					// code 0.
					int ret = jsonObj.optInt("rtn");
					String infoHash = jsonObj.optString("infohash");
					XLRC_BTINFO task = null;
					JSONObject Obj = jsonObj.optJSONObject("taskInfo");
					if(Obj != null) {
						task = new XLRC_BTINFO();
						task.name = Obj.optString("name");
						task.url = Obj.optString("url");
						task.filesize = Obj.optLong("size");
						// The hash stored in the result comes from the reply, not from the value
						// given to setDeviceId.
						task.info_hash = infoHash;
						task.gcid = Obj.optString("gcid");
						task.cid = Obj.optString("cid");
						
						// Only type 2 entries get per-file details; for other types, and for an
						// empty or absent array, subList is left unset.
						if(Obj.optInt("type") == 2){
							JSONArray subList = Obj.optJSONArray("subList");
							if(subList != null && subList.length() > 0){
								task.subList = new XLRC_BTSUBLIST[subList.length()];
								for(int i = 0; i < subList.length(); i++){
									task.subList[i] = new XLRC_BTSUBLIST();
									// getJSONObject throws JSONException on a non-object entry,
									// which the catch below reports as code 10000.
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
					
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
					// A description from XLRC_ERRORCODE for a known code takes priority over the
					// server's own msg text.
					fireListener(ret, XLRC_ERRORCODE.getErrorDesc(ret) == null ? jsonObj.optString("msg") : XLRC_ERRORCODE.getErrorDesc(ret),
							getId(), infoHash, task, dev, getUserData());
				} catch (JSONException e) {
					e.printStackTrace();
					XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
					// 10000 marks a reply that could not be parsed; the hash is empty and no
					// torrent info is given.
					fireListener(10000, e.getMessage(), getId(), "", null, dev, getUserData());
				}
			}
			@Override
			public void onFailure(Throwable error, byte[] content) {
				XLRemoteDevice dev = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
				// -1 marks a transport failure, with the throwable's message as the text.
				fireListener(-1, error.getMessage(), getId(), "", null, dev, getUserData());
			}
		});
		// The return value does not reflect the outcome, which reaches callers only through the
		// listener.
		return true;	
	}
}

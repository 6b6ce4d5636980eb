/*
 * Creates a BitTorrent download task on a remote device. The content is identified by a local
 * .torrent file, an info hash, or a magnet URL, checked in that order. When the hash or the
 * sub-file list is not yet known, execute first commits an analysis request. Its callback stores
 * the resolved hash and sub-file ids, then calls request. request POSTs the task as a form field
 * holding URL-encoded JSON. Every outcome is reported through fireEvent(int, String), which adds
 * the info hash and the device.
 */
package com.cyvolio.common.remotecontrol.request;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.common.encrypt.CharsetConvert;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.remotecontrol.XLRC_BTINFO;
import com.cyvolio.common.remotecontrol.XLRC_ERRORCODE;
import com.cyvolio.common.remotecontrol.XLRemoteControlListener;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestBase;
import com.cyvolio.common.remotecontrol.XLRemoteControlRequestHandler;
import com.cyvolio.common.remotecontrol.XLRemoteControlUtil;
import com.cyvolio.common.remotecontrol.XLRemoteDevice;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 新建BT任务
 */
public class XLRCDeviceCreateBTTask extends XLRemoteControlRequestBase {

	private String m_deviceId = "";
	private String m_downloadPath = "";
	private String m_fileName = "";
	private String m_infoHash = "";
	private String m_magneturl = "";
	/**
	 * Null means no sub-files have been chosen yet; execute fills it from the analysis result when
	 * the caller left it unset.
	 */
	private int[] m_subList = null; //选择要下载的BT子任务
	private String m_btFilePath = ""; //Bt文件路径
	
	public XLRCDeviceCreateBTTask() {
		super();
	}

	public void setBTFilePath(String filePath){
		m_btFilePath = filePath;
	}
	
	public void setDeviceId(String devId){
		m_deviceId = devId;
	}

	public void setDownloadPath(String filePath){
		m_downloadPath = filePath;
	}

	public void setFileName(String fileName){
		m_fileName = fileName;
	}

	public void setInfoHash(String infoHash){
		m_infoHash = infoHash;
	}
	
	public void setMagnetUrl(String magneturl){
		m_magneturl = magneturl;
	}
	
	public void setSubList(int[] subList){
		m_subList = subList;
	}
	
	@Override
	public boolean fireEvent(XLRemoteControlListener listener, Object... args) {
		return listener.xlrdev_OnCreateBTTask((Integer)args[0], 
				(String)args[1], (Integer)args[2], (String)args[3], 
				(XLRemoteDevice)args[4], args[5]);
	}

	/**
	 * Single reporting point: it looks up the device by id at call time and always passes the
	 * current m_infoHash.
	 */
	public void fireEvent(int result, String msg) {
		XLRemoteDevice device = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
		fireListener(result, msg, getId(), m_infoHash, device, getUserData());
	}

	public boolean request() {
		
		XLRemoteDevice devInfo = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
		
		String reqUrl = String.format("%screateBtTask?pid=%s", getRequestUrl(), m_deviceId);
		// Both the hash and the sub-file list are required; without them 10004 is reported and
		// true is still returned.
		if(m_subList == null || TextUtils.isEmpty(m_infoHash)){
			fireEvent(10004, XLRC_ERRORCODE.getErrorDesc(10004));
			return true ;
		}
		
		try {
			JSONObject reqJson = new JSONObject();
			//处理末尾有/的情况
			if(m_downloadPath != null && m_downloadPath.endsWith("/")){
				m_downloadPath += "TDDOWNLOAD";
			}else{
				m_downloadPath += "/TDDOWNLOAD";
			}
			reqJson.put("path", m_downloadPath);
			reqJson.put("infohash", m_infoHash);
			reqJson.put("name", m_fileName);
			JSONArray reqJsonArray = new JSONArray();
			for(int i = 0;i<m_subList.length;i++){
				reqJsonArray.put(m_subList[i]);
			}
			reqJson.put("btSub", reqJsonArray);
			HttpEntity httpEntity = null ;

			try {
				// The JSON is URL-encoded and sent as the value of a "json" form field.
				String postBody = "json=" + Uri.encode(reqJson.toString());
				httpEntity = new StringEntity(postBody);
				
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
				fireEvent(10002, e.getMessage());
				return true ;
			}
			
			XLRemoteControlRequestHandler.getHandler().post(reqUrl, httpEntity, new BaseHttpClientListener(){
		    	
				@Override
				public void onSuccess(int responseCode,Header[] headers, byte[] content){
					
					try {
						String result = CharsetConvert.inputStreamToGBK(content);
						result = filterResponseContent(result);
						JSONObject Obj = new JSONObject(result);
						int ret = Obj.optInt("rtn");
						String taskUrl = "";
						String taskName = "";
						long taskid = 0;
						// url, name and taskid are read only when rtn is 0; the listener still
						// receives only the code and the message.
						if(ret==0){
							taskUrl = Obj.optString("url");
							taskName = Obj.optString("name");
							taskid =  Obj.optLong("taskid");
						}
						fireEvent(ret,  XLRC_ERRORCODE.getErrorDesc(ret) == null?Obj.optString("msg"):XLRC_ERRORCODE.getErrorDesc(ret));
					} catch (JSONException e) {
						e.printStackTrace();
						fireEvent(10000, e.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
						fireEvent(10001, e.getMessage());
					}
				}
				@Override
				public void onFailure(Throwable error, byte[] content) {
					error.printStackTrace();
					fireEvent(-1, error.getMessage());
				}
		    });
			
			
		} catch (JSONException e) {
			e.printStackTrace();
			fireEvent(10000, e.getMessage());
		}
		return true;
	}
	
	@Override
	public boolean execute() {
		
		boolean ret = true;
	
		// One callback serves both the file and the hash analysis requests. On success it adopts
		// the returned hash, and it copies the sub-file ids from btInfo only if the caller
		// supplied none. It then continues with request.
		XLRemoteControlListener linstener = new XLRemoteControlListener() {
			
			@Override
			public boolean xlrdev_OnBtFileResolve(int result, String msg,
					int cookies, String infoHash, XLRC_BTINFO btInfo,
					XLRemoteDevice dev, Object userData) {
				
				XLRemoteDevice devInfo = XLRemoteControlUtil.getInstance().getDevice(m_deviceId);
				// A nonzero result or an empty or null hash is reported as 10000 with the
				// analyzer's message.
				if(result == 0 && infoHash!=null && infoHash.compareTo("")!=0){
					
					m_infoHash = infoHash;
					if(m_subList == null 
							&& btInfo.subList != null){
						m_subList = new int[btInfo.subList.length];
						for(int i =0;i<btInfo.subList.length;i++){
							m_subList[i] = btInfo.subList[i].id;
						}
					}
					
					if(m_subList == null)
					{
						fireEvent(10000, "obtain sublist error");
					}else{
						request();
					}
					
				}else{
					fireEvent(10000, msg);
				}
				return false;
			}
		};
		
		// A torrent file path is used only if it is non-empty and the file exists; otherwise the
		// code falls through to the hash and then the magnet URL.
		if(!TextUtils.isEmpty(m_btFilePath) 
				&& new File(m_btFilePath).exists()){
			
			XLRCRemoteBTFileAnlayze req = new XLRCRemoteBTFileAnlayze();
			req.setDeviceId(m_deviceId);
			req.setBtFilePath(m_btFilePath);
			req.putUserData(null);
			req.attachListener(linstener);
			// A commitTask value of zero or below means the analysis request was not queued, so
			// execute reports false.
			if (req.commitTask() <= 0) {
				ret = false;
			}
			return ret;
		}
		else if(!TextUtils.isEmpty(m_infoHash)){
			
			if(m_subList == null)
			{
				XLRCRemoteBTHashInfoAnlayze req = new XLRCRemoteBTHashInfoAnlayze();
				req.setDeviceId(m_deviceId, m_infoHash);
				req.putUserData(null);
				req.attachListener(linstener);
				if (req.commitTask() <= 0) {
					ret = false;
				}
				return ret;
			}
			
			// With both the hash and the sub-files already known, no analysis step is needed.
			return request();
		}else if(!TextUtils.isEmpty(m_magneturl)){
			
			// Takes the text after "btih:" (or else after the last colon) up to the next '&' as
			// the hash. For example, "magnet:?xt=urn:btih:ABC&dn=x" gives "ABC".
			int pos =  m_magneturl.toLowerCase(Locale.US).indexOf("btih:");
			if( pos >= 0 )
			{
				// Moves pos onto the colon of "btih:", so substring(pos + 1) starts just after it.
				pos += 4;
			}
			else while( true )
			{
				// Without "btih:" the loop walks to the last colon; with no colon at all pos stays
				// -1 and the hash starts at index 0, so "urn:sha1:XYZ" yields "XYZ".
				int _pos = m_magneturl.indexOf(":", pos + 1);
				if( _pos < 0 )
				{
					break;
				}
				pos = _pos;
			}
			int end = m_magneturl.indexOf("&", pos + 1);
			m_infoHash = m_magneturl.substring(pos + 1, end < 0 ? m_magneturl.length() : end);
			
			if(m_subList == null)
			{
				XLRCRemoteBTHashInfoAnlayze req = new XLRCRemoteBTHashInfoAnlayze();
				req.setDeviceId(m_deviceId, m_infoHash);
				req.putUserData(null);
				req.attachListener(linstener);
				if (req.commitTask() <= 0) {
					ret = false;
				}
				return ret;
			}
			
			return request();
		}
		else{
			// With no file, hash or magnet URL, execute returns false without notifying the
			// listener.
			ret = false;
		}
		
		return ret;
	}
}

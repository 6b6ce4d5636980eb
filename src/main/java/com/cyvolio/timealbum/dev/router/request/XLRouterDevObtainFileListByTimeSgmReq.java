/*
 * Fetches one page of media files in a time range and returns them as XLImage or XLVideo objects,
 * along with the server's total count. setData stores the range, paging, sort, tag and type
 * options, and execute clamps or defaults them while building the query. The JSON reply is parsed
 * with org.json, each entry is classified by its type bits, and the listener receives the return
 * code, message, request id, total and file array.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLImage;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevObtainFileListByTimeSgmReq extends XLRouterDevRequest {
	private long starttime;
	private long endtime;
	private int start;
	private int count;
	private int sortby;//time:0 name:1
	private boolean descending;//down: true ; up :false
	private int tagid;
	private long type;
	private final static String VIDEO = "video";
	private final static String IMAGE = "image";
	
	public XLRouterDevObtainFileListByTimeSgmReq(
			XLRouterDevice dev) {
		super(dev);
		setReqType(100);
	}
	
	public void setData(long starttime, long endtime, int start, 
			int count,int sortby,boolean descending,int tagid, long type){
		this.starttime = starttime;
		this.endtime = endtime;
		this.start = start;
		this.count = count;
		this.sortby = sortby;
		this.descending = descending;
		this.tagid =tagid;
		this.type = type;
	}

	@Override
	public void execute() {
		
		StringBuilder builder = new StringBuilder();
		builder.append("fname=dlna&opt=get");
		builder.append("&starttime=").append(starttime);
		builder.append("&endtime=").append(endtime);
		// A negative start goes out as 0, and a count of 0 or less defaults to 100; for example,
		// start -1 with count 0 requests start 0, count 100.
		builder.append("&start=").append(start >=0 ? start:0);
		builder.append("&count=").append(count > 0 ? count : 100);
		
		// Only 0 and 1 are mapped to sort keys; any other value leaves sortby out of the query.
		if(sortby == 0){
			builder.append("&sortby=").append("time");
		}else if(sortby == 1){
			builder.append("&sortby=").append("name");
		}
		
		builder.append("&sorttype=").append(descending? "down":"up");
		// Negative tag ids are sent as 0.
		builder.append("&tagid=").append(tagid >= 0 ? tagid : 0);
		builder.append("&type=").append(type);
		
		String params = builder.toString();
		getReqDev().getReqHandler().get(this,params,new BaseHttpClientListener(){

			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				// A transport failure reports -1 with total 0 and no files.
				fireListener(-1,error.getMessage(), getReqid() ,0, null );
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				XLFile[] arrayFile =null;
				String str = new String(result);
				XLLog.d("XLRouterDevObtainFileListByTimeSgmReq", "content="+str);
				
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(str);
					// A missing rtn becomes -1, and a missing total becomes 0.
					int errno = jsonobj.optInt("rtn", -1);
					int total = jsonobj.optInt("total", 0);
					JSONArray array = jsonobj.optJSONArray("albumlist");
					if(array!=null && array.length() > 0){
						arrayFile = new XLFile[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							// An entry is treated as an image when none of the recognised bits is
							// set.
							String type = IMAGE;
							long ftype = obj.optLong("type");
							// Bit 1 takes priority over the video bits: type 3 (1|2) is an image,
							// 2, 4 or 8 without bit 1 is a video, and 0 stays an image.
							if((1 & ftype) != 0){
								type = IMAGE;
							}else if((2 & ftype) != 0 || (4 & ftype) != 0 || (8 & ftype) != 0){
								type = VIDEO;
							}
							
							if (type.equals(IMAGE)) {
								// The id defaults to 0 when absent; the object then loads itself
								// from the same JSON entry and keeps the raw type bits as its file
								// attribute.
								XLImage image = new XLImage(getReqDev(), obj.optInt("id", 0));
								image.loadFromJson(obj);
								image.setFileAttr(ftype);
								arrayFile[i]= image;
							}else if(type.equals(VIDEO)){
								XLVideo video = new XLVideo(getReqDev(), obj.optInt("id", 0));
								video.loadFromJson(obj);
								video.setFileAttr(ftype);
								arrayFile[i]= video;
							}
						}
					}
					// arrayFile stays null when albumlist is missing or empty.
					fireListener(errno, "ok", getReqid(), total, arrayFile);
				} catch (JSONException e) {
					e.printStackTrace();
					fireListener(-2,e.getMessage(), getReqid() , 0, null);
				}
			}
			
		});
		
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// Argument order: code, message, request id, total count, file array.
		if (lst != null)
			lst.onObtainFileListByTimeSgm(
				(Integer) args[0],
				(String) args[1],
				(Integer) args[2], (Integer) args[3], (XLFile[]) args[4]);
	}

}

/*
 * Fetches one page of the router's media list over HTTP and turns the JSON reply into image and
 * video objects. A caller sets the paging, type, sort and tag filters with setSearchParams, then
 * calls execute, which builds a query string and sends it through the device's request handler.
 * The success callback walks the "albumlist" array and builds an XLImage or XLVideo for each entry
 * from that entry's type bits. It then reports the array, result code and total through
 * fireListener, and fireEvent unpacks the same seven values in order for onObtainFileList.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.timealbum.tools.DeviceNameFormatter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLImage;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.IOException;

import org.apache.http.Header;

public class XLRouterDevObtainFileListReq extends XLRouterDevRequest{

	/**
	 * mStartId is never sent to the router; it is only echoed back to the listener with every
	 * reply, while mStartSql is the offset actually sent as "start".
	 */
	private int mStartId = 0;
	private int mStartSql = 0;
	private long mFileType  = 0 ;
	private int mCount = 0;
	private int mSortby = 0 ;
	private boolean mDescending = true;
	private int mTagid = 0;
	private int mBustype = 0;

	private String TAG = XLRouterDevObtainFileListReq.class.getSimpleName();
	
	public XLRouterDevObtainFileListReq(XLRouterDevice dev) {
		super(dev);
		setReqType(100);
	}

	/**
	 * Stores the filters used by the next execute call. Without it the defaults give offset 0,
	 * count 0, type 0, sort by time, descending and an empty tag id.
	 */
	public void setSearchParams(int busType, int startId, int startSql, boolean timeForward, int count, long fileType, 
					int sortby,  boolean descending , int tagid ) {
				
			mStartId = startId ;
			mStartSql = startSql;		
			mCount = count;
			mFileType = fileType;
			mSortby = sortby;
			mDescending = descending;
			mTagid = tagid;
			mBustype = busType;
	}
	
	@Override
	public void execute() {
	
		StringBuilder builder = new StringBuilder();
		// The query is a fixed sequence of key=value pairs joined by '&'. For example, busType 2,
		// startSql 40, type 1, count 20, sortby 0, descending and tag 0 give
		// "fname=dlna&opt=get&businesstype=2&start=40&type=1&count=20&sortby=time&sorttype=down&tagid=".
		builder.append("fname="); builder.append("dlna" + "&");
		builder.append("opt="); builder.append("get" + "&");
		builder.append("businesstype="); builder.append(mBustype );
		builder.append("&start=");  builder.append(mStartSql + "&");
		builder.append("type=" + mFileType+"&");
		builder.append("count="); builder.append(mCount + "&"); 
		builder.append("sortby=");  
		// Sort code 0 maps to "time" and 1 to "name"; any other value leaves sortby empty.
		if ( 0 == mSortby ) {
			builder.append("time" + "&");
		} else if ( 1 == mSortby ) {
			builder.append("name"+ "&");
		} else {
			builder.append("&");
		}
		builder.append("sorttype=");  
		if ( mDescending ) {
			builder.append("down"+ "&");
		} else {
			builder.append("up"+ "&");
		}

		builder.append("tagid=");
		// A tag id of zero or below sends an empty tagid.
		if ( mTagid > 0 ) {
			builder.append(mTagid);
		}
		// t1 is taken before sending so that the success callback can log request latency (t2-t1)
		// separately from parse time (t3-t2).
		long t1 = System.currentTimeMillis();
		String strParams = builder.toString();
		getReqDev().getReqHandler().get(this, strParams, new BaseHttpClientListener(){

			@Override
			public void onFailure(Throwable error, byte[] bytes) {
				XLLog.d("XLRouterDevObtainFileListReq", error.getMessage());
				// On a transport failure the listener gets code -1, the error message, a null file
				// array and total 0, along with the same start id and tag id.
				fireListener(-1,error.getMessage(),getReqid(),null, mStartId, 0, mTagid);		
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				long t2 = System.currentTimeMillis();
				String strJson = new String(responseBody);
				XLLog.d("XLRouterDevObtainFileListReq", "content " + strJson);
				int rtn = 0;
				int total = 0;
				String msg="";
				XLFile[] fileArray = null;
				try {
					DeviceNameFormatter.isInMainThread();
					ObjectMapper mapper = new ObjectMapper();
					JsonNode rootNode = mapper.readTree(strJson);					
					
					// Missing fields fall back to rtn -1, total 0 and msg "ok".
					rtn = rootNode.path("rtn").asInt(-1);
					total = rootNode.path("total").asInt(0);
					msg = rootNode.path("msg").asText("ok");	
					JsonNode albumListNode = rootNode.path("albumlist");
					if ( null != albumListNode) {
						// The array has one slot per returned entry, so its length is the page
						// size and not total. A missing albumlist gives a size-0 node and
						// therefore an empty array.
						int filenum = albumListNode.size();
						fileArray = new XLFile[filenum];
						for ( int i = 0; i < filenum; ++i) {
							JsonNode arrItem = albumListNode.get(i);
							if ( null != arrItem ) {
								String type = "image" ;							
								// type is a bit mask in which bit 0 marks an image and bits 1 to 3
								// a video. Bit 0 wins when both kinds are set, and a value with
								// none of these bits stays an image: 0x4 gives video, 0x5 gives
								// image, and 0 gives image.
								long attr = arrItem.path("type").asLong(0);
								if ( 0 != (attr&(0x1<<0))  ) {
									type = "image";
								} else if ( 0 != (attr&(0x1<<1)) || 0 != (attr&(0x1<<2)) || 0 != (attr&(0x1<<3))) {
									type = "video";
								}
								if ( type.compareTo("image") == 0 ) {								
									XLImage img = new XLImage(getReqDev(), arrItem.path("id").asLong(0));
									img.setFileSize(arrItem.path("size").asLong(0));
									img.setFilePath(arrItem.path("path").asText(""));
									img.setCreateTime(arrItem.path("time").asLong(0));
									img.setImageHeight(arrItem.path("height").asInt(0));	
									img.setImageWidth(arrItem.path("width").asInt(0));

									img.setFileAttr(attr);
									boolean full = false, mini = false;
									// thumblist names the thumbnails the router holds; "full" and
									// "min" are matched ignoring case, and any other name is
									// ignored.
									JsonNode thumbNode = arrItem.path("thumblist");
									if ( null != thumbNode && thumbNode.size() > 0 ) {
										for ( int index = 0; index < thumbNode.size(); ++index ){
											String tmp = thumbNode.get(index).asText();
											if ( tmp.compareToIgnoreCase("full") == 0 ) {
												full = true;
											} else if ( tmp.compareToIgnoreCase("min") == 0 ){
												mini = true;
											}
										}
									}
									// Kind 1 records the full thumbnail and kind 2 the mini one;
									// both are set on every entry, even when false.
									img.setExistImageType(1, full);
									img.setExistImageType(2, mini);
								
									fileArray[i] = img;
								} else if ( type.compareTo("video") == 0 ) {
									XLVideo video = new XLVideo(getReqDev(), arrItem.path("id").asLong(0));
									video.setFileSize(arrItem.path("size").asLong(0));
									video.setFilePath(arrItem.path("path").asText(""));
									video.setCreateTime(arrItem.path("time").asLong(0));
									video.setHeight(arrItem.path("height").asInt(0));
									video.setWidth(arrItem.path("width").asInt(0));
									video.setDuration(arrItem.path("duration").asLong(0));
									video.setFileAttr(attr);
									boolean full = false, mini = false;
									JsonNode thumbNode = arrItem.path("thumblist");
									if ( null != thumbNode && thumbNode.size() > 0 ) {
										for ( int index = 0; index < thumbNode.size(); ++index ){
											String tmp = thumbNode.get(index).asText();
											if ( tmp.compareToIgnoreCase("full") == 0 ) {
												full = true;
											} else if ( tmp.compareToIgnoreCase("min") == 0 ){
												mini = true;
											}
										}
									}								
									// Argument order here is mini first, then full, unlike the
									// image branch.
									video.setShot(mini, full);
								
									fileArray[i] = video;
								}								
							}							
						}
					}
				} catch (JsonProcessingException e) {
					// On a parse failure any partly built array is dropped and total is reset, so
					// the listener sees null files with code -2 (JSON) or -3 (I/O).
					rtn = -2;
					total = 0;
					fileArray = null;
					msg = e.getMessage();
					e.printStackTrace();
				} catch (IOException e) {
					rtn = -3;
					total = 0;
					fileArray = null;
					msg = e.getMessage();
					e.printStackTrace();
				} 	
				
				
				// Reached once per response on both the parsed and the error path, and always
				// before the timings are logged.
				fireListener(rtn, msg, getReqid(), fileArray, mStartId, total, mTagid);
				
				long t3 = System.currentTimeMillis();
				XLLog.e(TAG, String.format(" req=%d, parse=%d", t2-t1, t3-t2)) ;
			}

		});	
	
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... results) {
		// results must arrive in the order rtn, msg, request id, files, start id, total, tag id,
		// matching every fireListener call above.
		lst.onObtainFileList((Integer)results[0], (String)results[1], 
				(Integer)results[2], (XLFile[])results[3], 
				(Integer)results[4], (Integer)results[5], (Integer) results[6]);
	}

}

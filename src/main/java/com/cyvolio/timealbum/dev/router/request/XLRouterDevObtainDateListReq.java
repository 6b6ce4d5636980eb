/*
 * Requests the router's per-date index of pictures and videos for a tag and returns it as an array
 * of XLDate entries. setData stores the tag, start offset and type, and execute turns them into
 * the query. The reply is parsed with Jackson. A transport failure reports -1 and any exception
 * during parsing reports -2, both with tag -1 and no dates.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDate;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;

public class XLRouterDevObtainDateListReq extends XLRouterDevRequest {
	private int tagid;
	private int startsql;
	private long type;
	
	public XLRouterDevObtainDateListReq(
			XLRouterDevice dev) {
		super(dev);
		setReqType(100);
	}
	
	public void setData(int tagid, int startsql, long type){
		this.tagid = tagid;
		this.startsql = startsql;
		this.type = type;
	}

	@Override
	public void execute() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("fname=dlna&opt=getdateindex");
		
		builder.append("&tagid=").append(tagid);
		// count is always sent as 0.
		builder.append("&count=").append(0);
		builder.append("&start=");
		// Negative start offsets go out as 0.
		if (startsql >= 0)
			builder.append(startsql);
		else
			builder.append(0);
		builder.append("&type=").append(type);
		
		String params = builder.toString();
		getReqDev().getReqHandler().get(this,params,new BaseHttpClientListener(){

			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				fireListener(-1,error.getMessage(), getReqid() ,-1 ,null );
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				XLDate[] day_elem;
				String str = new String(result);
				XLLog.d("XLRouterDevObtainDateListReq", "content=" + str);
				try {
				    ObjectMapper mapper = new ObjectMapper(); 
				    JsonNode rootNode = mapper.readTree(str);
				    // path() gives a missing node instead of null, and asInt on a missing node
				    // yields 0, so absent fields read as 0.
				    int errno = rootNode.path("rtn").asInt();
				    // The tag id passed to the listener is the one in the reply; this local hides
				    // the field of the same name.
				    int tagid = rootNode.path("tagid").asInt();
				    JsonNode subNode = rootNode.path("datelist");
				    day_elem=null;
					// An empty or absent datelist leaves day_elem null, not an empty array.
					if (subNode != null && subNode.size()>0) {
						day_elem= new XLDate[subNode.size()];
						for (int i = 0; i < subNode.size(); i++) {
						    JsonNode jsonobj = subNode.get(i);
							day_elem[i] = new XLDate(); 
							day_elem[i].imgCount = jsonobj.path("piccount").asInt();
							day_elem[i].videoCount = jsonobj.path("videocount").asInt();
							day_elem[i].time = jsonobj.path("date").asLong();
						}
					}
					fireListener(errno, "ok", getReqid(), tagid, day_elem);
					
				} catch (Exception e) {
					e.printStackTrace();
					fireListener(-2, e.getMessage(),
							getReqid(), -1, null);
				} 
			}
			
		});
		
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// Argument order: code, message, request id, tag id, date array.
		if (lst != null)
			lst.onObtainDateList(
				(Integer) args[0],
				(String) args[1],
				(Integer) args[2], (Integer) args[3], (XLDate[])args[4]);
	}

}

/*
 * Asks the router for one page of tags and hands them back as XLTag objects. A caller stores the
 * paging, sort and type filter with setData, then calls execute, which builds the query string and
 * sends it as a GET through the device's request handler. The success callback parses the JSON,
 * URL-decodes each tag name and reports through fireListener. fireEvent unpacks those arguments in
 * order into onQueryTagList, and the requested start offset travels with every outcome.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLTag;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XLRouterDevQueryTagListReq extends XLRouterDevRequest {

	private long type;
	private int start;
	private int count;
	private int sortby;
	private int sorttype;
	private int tagType;
	
	private String TAG = "XLRouterDevQueryTagListReq";

	public XLRouterDevQueryTagListReq(XLRouterDevice reqDev) {
		super(reqDev);
		setReqType(101);
	}

	/**
	 * Only stores the values; nothing is sent until execute runs, so setData must come first. A
	 * tagtype of -1 leaves the physics filter out of the query.
	 */
	public void setData(long type, int start, int count, int sortby,
			int sorttype, int tagtype) {
		this.type = type;
		this.start = start;
		this.count = count;
		this.sortby = sortby;
		this.sorttype = sorttype;
		this.tagType = tagtype;
	}

	@Override
	public void execute() {
		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=listtag").append("&type=");
		sb.append(this.type);
		sb.append("&start=");
		// A negative start is sent as 0.
		if (this.start >= 0)
			sb.append(this.start);
		else
			sb.append(0);
		sb.append("&count=").append(this.count);
		sb.append("&sortby=");
		// Values other than 0 and 1 leave sortby empty. For example, setData(2, -5, 20, 1, 7, -1)
		// builds fname=dlna&opt=listtag&type=2&start=0&count=20&sortby=name&sorttype=down.
		if (this.sortby == 0)
			sb.append("time");
		else if (this.sortby == 1)
			sb.append("name");
		if (tagType !=-1) {
			sb.append("&physics=").append(tagType);
		}
		sb.append("&sorttype=");
		if (this.sorttype == 0)
			sb.append("down");
		else if (this.sorttype == 1)
			sb.append("up");
		else {
			sb.append("down");
		}
		String req = sb.toString();
		
		// t1, t2 and t3 split the logged time into the wait for the response and the JSON parse;
		// t1 is final so the callback can read it.
		final long t1 = System.currentTimeMillis();

		getReqDev().getReqHandler().get(this, req,
				new BaseHttpClientListener() {

					@Override
					public void onFailure(Throwable error, byte[] content) {
						// Transport failures report code -1 with no tags, parse errors below
						// report -2, and decoding errors report -3.
						fireListener(-1, error.getMessage(), getReqid(), null, start);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {

						final long t2 = System.currentTimeMillis();
						
						String result = new String(content);
						JSONObject obj;

						try {
							// The body is parsed as is; each tag name is URL-decoded after
							// parsing, so its escapes arrive decoded.
							XLLog.v("content", result);
							
							obj = new JSONObject(result);
							// getInt throws when rtn is missing, which ends in the -2 branch. A
							// missing taglist instead gives a null array alongside the server's
							// rtn.
							int rtn = obj.getInt("rtn");
							JSONArray array = obj.optJSONArray("taglist");
							XLTag[] taglist = null;

							if (array != null) {
								taglist = new XLTag[array.length()];

								for (int i = 0; i < array.length(); i++) {
									taglist[i] = new XLTag();
									JSONObject item = array.getJSONObject(i);
									taglist[i].tagId = item.optInt("tagid");
									taglist[i].name = decodeName(item.optString("name"));
									taglist[i].createTime = item
											.optLong("createtime");
									taglist[i].type = item.optInt("type");
									taglist[i].imageCount = item
											.optInt("imgcount");
									taglist[i].videoCount = item
											.optInt("videocount");
								}
							}

							fireListener(rtn, "", getReqid(), taglist, start);
						} catch (JSONException e) {
							fireListener(-2, e.getMessage(), getReqid(), null, start);
						} catch (UnsupportedEncodingException e1) {
							fireListener(-3, e1.getMessage(), getReqid(), null, start);
						}
						
						final long t3 = System.currentTimeMillis();
						XLLog.e(TAG,String.format("req=%d, parse=%d",(t2-t1),(t3-t2)));
					}
				});
	}

	/**
	 * URLDecoder turns %XX escapes and '+' into characters. A malformed escape throws
	 * IllegalArgumentException, and then the raw name is kept instead of failing the whole list.
	 */
	private static String decodeName(String name) throws UnsupportedEncodingException {
		try {
			return URLDecoder.decode(name, "UTF-8");
		} catch (IllegalArgumentException e) {
			return name;
		}
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		// The casts must follow the order of the fireListener calls above: code, message, request
		// id, tags, start.
		if (null != lst)
			lst.onQueryTagList((Integer) args[0], (String) args[1],
					(Integer) args[2], (XLTag[]) args[3], (Integer) args[4]);
	}

}

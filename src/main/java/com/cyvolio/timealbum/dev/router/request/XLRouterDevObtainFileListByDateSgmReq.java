/*
 * Fetches thumbnails grouped by date for a time range and returns them as XLDateFile entries, each
 * holding file objects built from thumbnail paths. setData adjusts the paging inputs and has to
 * run before execute, which encodes the sort and type options into the query. handleResult parses
 * the JSON reply, makes one XLWeakFile per thumbnail path bound to the requesting device, and
 * notifies the listener once with the return code and the array.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDateFile;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLWeakFile;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.IOException;

import org.apache.http.Header;

public class XLRouterDevObtainFileListByDateSgmReq extends XLRouterDevRequest {
	private final static String VIDEO = "video";
	private final static String IMAGE = "image";
	private long starttime;
	private long endtime;
	private int startsql;
	private int countfordate;
	private int sortby;
	private int sorttype;
	private long type;

	public XLRouterDevObtainFileListByDateSgmReq(XLRouterDevice dev) {
		super(dev);
		setReqType(100);
	}

	public void setData(long starttime, long endtime, int startsql,
			int countfordate, int sortby, int sorttype, int tagid, long type) {
		this.starttime = starttime;
		this.endtime = endtime;
		// A negative start becomes 0, and a count of zero or less becomes 1, so the query asks for
		// at least one file per date.
		this.startsql = startsql < 0 ? 0 : startsql;
		this.countfordate = countfordate <= 0 ? 1 : countfordate;
		this.sortby = sortby;
		this.sorttype = sorttype;
		this.type = type;
	}

	@Override
	public void execute() {

		StringBuilder builder = new StringBuilder();
		builder.append("fname=dlna&opt=getthumbnailbydate");
		builder.append("&starttime=").append(starttime);
		builder.append("&endtime=").append(endtime);
		builder.append("&start=").append(startsql);
		builder.append("&countfordate=").append(countfordate);
		// sortby 0 sends "time"; any other value sends an empty sortby parameter.
		builder.append("&sortby=").append(sortby == 0 ? "time" : "");
		// sorttype 1 means ascending ("up"); every other value means descending ("down").
		builder.append("&sorttype=").append(sorttype == 1 ? "up" : "down");
		builder.append("&type=").append(type);

		String params = builder.toString();
		getReqDev().getReqHandler().get(this, params, new BaseHttpClientListener() {
			@Override
			public void onFailure(Throwable error, byte[] errorResponse) {
				// A transport failure reports -1 with no date list.
				fireListener(-1, error.getMessage(),
						getReqid(), null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {
				handleResult(statusCode, headers, result);
			}
		});

	}

	/**
	 * Called from the success callback with the raw reply body.
	 */
	private void handleResult(int statusCode, Header[] headers, byte[] body) {
		String content = new String(body);
		XLLog.d("XLRouterDevObtainFileListByDateSgmReq", "content=" + content);
		XLDateFile[] datefiles = null;
		try {
			int rtn=-1;
			ObjectMapper mapper = new ObjectMapper();
			JsonNode rootNode = mapper.readTree(content);
			rtn = rootNode.path("rtn").asInt();
			JsonNode resultSubNode = rootNode.path("datelist");
			// An absent or empty datelist leaves datefiles null rather than an empty array.
			if (resultSubNode != null && resultSubNode.size()>0) {
				datefiles = new XLDateFile[resultSubNode.size()];
				for (int i = 0; i < resultSubNode.size(); i++) {
					datefiles[i] = new XLDateFile();
					JsonNode dateObj = resultSubNode.get(i);
					datefiles[i].time = dateObj.path("date").asLong();
					JsonNode albumlist = dateObj.path("albumlist");
					// For a date with no albumlist entries, this method never assigns that date's
					// filelist.
					if (albumlist != null && albumlist.size() > 0) {
						datefiles[i].filelist = new XLFile[albumlist.size()];
						for (int j = 0; j < albumlist.size(); j++) {
							// Each album entry is a plain path string, stored as the bitmap path
							// of a new XLWeakFile tied to the requesting device.
							String path = albumlist.get(j).asText();
							XLWeakFile weakfile = new XLWeakFile(getReqDev());
							weakfile.setBitmapPath(path);
							datefiles[i].filelist[j] = weakfile;
						}
					}
				}
			}
			fireListener(rtn, "ok",
					getReqid(), datefiles);
		} catch (IOException e) {
			e.printStackTrace();
			fireListener(-2,
					e.getMessage(), getReqid(), null);
		}
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if (lst != null)
			lst.onObtainFileListByDateSgm((Integer) args[0], (String) args[1],
					(Integer) args[2], (XLDateFile[]) args[3]);
	}

}

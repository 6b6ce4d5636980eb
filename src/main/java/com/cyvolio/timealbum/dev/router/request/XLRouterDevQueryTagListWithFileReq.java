/*
 * Fetches tags together with a few thumbnail paths for each, returning XLTagFile entries that pair
 * an XLTag with XLWeakFile placeholders. setData stores paging, sort, thumbnail count and an
 * optional tag id, and execute turns them into a GET query sent through the device's request
 * handler. On success the body is read as a Jackson tree, and each tag and its albumlist are
 * converted. The resulting array goes to fireListener with the server's rtn and the start offset,
 * and fireEvent passes these on to onQueryTagListWithFile in that order.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLFile;
import com.cyvolio.timealbum.dev.XLTag;
import com.cyvolio.timealbum.dev.XLTagFile;
import com.cyvolio.timealbum.dev.XLWeakFile;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 获取标签下面的文件列表
 */
public class XLRouterDevQueryTagListWithFileReq extends XLRouterDevRequest {

	/**
	 * Defaults to 0, so a request that runs before setData still sends type=0.
	 */
	private long type = 0;

	private int start;
	private int tagId;
	private int count;
	private int thumbcount;
	private int sortby;
	private int sorttype;
	private String TAG = "XLRouterDevQueryTagListWithFileReq";

	public XLRouterDevQueryTagListWithFileReq(XLRouterDevice reqDev) {
		super(reqDev);
		setReqType(101);
	}

	// 设置发起请求的数据
	public void setData(long type, int start, int count, int thumbcount,
			int sortby, int sorttype, int tagId) {
		this.type = type;
		this.start = start;
		this.count = count;
		this.thumbcount = thumbcount;
		this.sortby = sortby;
		this.sorttype = sorttype;
		this.tagId = tagId;
	}

	@Override
	public void execute() {
		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=listtagwiththumbnail");
		sb.append("&type=").append(this.type);
		sb.append("&start=");
		if (this.start >= 0)
			sb.append(this.start);
		else
			sb.append(0);
		// tagid is sent only when positive; with 0 or a negative id the query does not narrow the
		// request to one tag.
		if(this.tagId >0){
			sb.append("&tagid=");
			sb.append(this.tagId);
		}
		sb.append("&count=").append(this.count);
		// With count=10 and thumbcount=4 the query carries count=10&thumbnailcount=4.
		sb.append("&thumbnailcount=").append(this.thumbcount);
		sb.append("&sortby=");
		if (this.sortby == 0) {
			sb.append("time");
		} else if (this.sortby == 1) {
			sb.append("name");
		}
		sb.append("&sorttype=");
		// Any sorttype other than 1 sorts downward, and sortby values other than 0 and 1 leave
		// sortby empty.
		if (this.sorttype == 0)
			sb.append("down");
		else if (this.sorttype == 1)
			sb.append("up");
		else {
			sb.append("down");
		}
		String req = sb.toString();

		final long t1 = System.currentTimeMillis();

		getReqDev().getReqHandler().get(this, req,
				new BaseHttpClientListener() {

					@Override
					public void onFailure(Throwable error, byte[] content) {
						fireListener(-1, error.getMessage(), getReqid(), null,
								start);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {

						final long t2 = System.currentTimeMillis();
						String result = new String(content);
						XLLog.d("XLRouterDevQueryTagListWithFileReq",
								"before decode, content=" + result);
						JsonNode rootNode = null;
						int rtn = -1;
						XLTagFile[] taglist = null;
						try {
							ObjectMapper mapper = new ObjectMapper();
							rootNode = mapper.readTree(result);
							// path never returns null. A missing rtn becomes a missing node whose
							// asInt is 0.
							rtn = rootNode.path("rtn").asInt();
							List<XLTagFile> temptagList = new LinkedList<XLTagFile>();
							JsonNode array = rootNode.path("taglist");
							if (null != array) {
								for (int i = 0; i < array.size(); i++) {
									XLTagFile tagfile = new XLTagFile();
									tagfile.tag = new XLTag();
									JsonNode item = array.get(i);
									tagfile.tag.tagId = item.path("tagid")
											.asInt();
									tagfile.tag.name = URLDecoder.decode(item
											.path("name").asText(), "UTF-8");
									tagfile.tag.createTime = item.path(
											"createtime").asLong();
									// physics 0, or an absent physics field since the missing node
									// reads as 0, gives type 0; any other value gives type 1.
									if (item.path("physics").asInt()==0) {
										tagfile.tag.type=0;
									}else {
										tagfile.tag.type=1;
									}
									tagfile.tag.imageCount = item.path(
											"imgcount").asInt();
									tagfile.tag.videoCount = item.path(
											"videocount").asInt();

									JsonNode albumlist = item.path("albumlist");
									if (null != albumlist) {
										// The array is sized from albumlist, so a tag without one
										// gets an empty file array.
										tagfile.filelist = new XLFile[albumlist
												.size()];
									}
									for (int j = 0; j < albumlist.size(); j++) {
										JsonNode albumitem = albumlist.get(j);
										albumitem.path("type").asText();
										XLWeakFile weakfile = new XLWeakFile(
												getReqDev());
										// Each album entry is read as plain text and kept as the
										// bitmap path. The weak file is tied to this request's
										// device.
										weakfile.setBitmapPath(albumlist
												.get(j).asText());
										tagfile.filelist[j] = weakfile;
									}
									temptagList.add(tagfile);
								}
							}
							// The linked list is copied into an array because the listener takes
							// XLTagFile[].
							taglist = new XLTagFile[temptagList.size()];
							for (int i = 0; i < temptagList.size(); i++) {
								taglist[i] = temptagList.get(i);
							}
							XLLog.v("tag request", "解析完成" + getReqid()
									+ System.currentTimeMillis());
							fireListener(rtn, "", getReqid(), taglist,
									start);
						} catch (UnsupportedEncodingException e) {
							// Catch order matters: UnsupportedEncodingException and
							// JsonProcessingException are both IOException subclasses. They must
							// come before the general IOException catch to keep their own codes,
							// -2 and -3, apart from -4.
							fireListener(-2, e.getMessage(), getReqid(), null,
									start);
						} catch (JsonProcessingException e) {
							e.printStackTrace();
							fireListener(-3, e.getMessage(), getReqid(), null,
									start);
						} catch (IOException e) {
							e.printStackTrace();
							fireListener(-4, e.getMessage(), getReqid(), null,
									start);
						}
						final long t3 = System.currentTimeMillis();
						XLLog.e(TAG,String.format(" req=%d, parse=%d",(t2-t1),(t3-t2)));
					}
				});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if (null != lst)
			lst.onQueryTagListWithFile((Integer) args[0], (String) args[1],
					(Integer) args[2], (XLTagFile[]) args[3], (Integer) args[4]);
	}

}

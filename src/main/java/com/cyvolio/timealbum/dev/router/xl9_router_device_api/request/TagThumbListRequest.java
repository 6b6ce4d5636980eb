/*
 * Builds the listtagwiththumbnail request, which fetches tags together with their thumbnail paths,
 * and converts the parsed reply into FileListResult entries. Query arguments are sent as request
 * parameters and cached on the first getParams call, so setQueryArgs must run before the request
 * is sent. convertTags maps each tag to its metadata plus one OtherFile per thumbnail path, all
 * bound to the request's device.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.DeviceUrls;
import com.cyvolio.timealbum.dev.FileListResult;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLTagWithThumbNew;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevQueryTagListWithThumbResponse;
import com.cyvolio.timealbum.dev.xl_file.OtherFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//获取带缩略图的回忆列表
public class TagThumbListRequest extends DevCachedUrlRequest {

	/**
	 * Stays 0 when setQueryArgs is never called.
	 */
	private long type = 0;

	/**
	 * Unlike the other arguments, this is package-visible, so other classes in this package can
	 * read the requested offset.
	 */
	int start;


	private int tagId;

	private int count;

	private int thumbCount;

	private int sortBy;
	private int sortType;
	private Map<String, String> params;

	public void setQueryArgs(long type, int start, int count, int thumbCount, int sortBy, int sortType,
			int tagId) {
		this.type = type;
		this.start = start;
		this.count = count;
		this.thumbCount = thumbCount;
		this.sortBy = sortBy;
		this.sortType = sortType;
		this.tagId = tagId;
	}

	public TagThumbListRequest(XLDevice reqDev, DeviceCallback callback, int sequence) {
		super(reqDev, null, null, null);
		// A 30 second timeout and no Volley-level retries.
		setRetryPolicy(new DefaultRetryPolicy(30000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		setListener(new TagListWithThumbResponseListener(this, callback, sequence));
		setErrorListener(new TagListWithThumbErrorListener(this, callback, sequence));
	}

	@Override
	public String getBaseUrl() {
		StringBuilder sb = new StringBuilder();
		if (isFirstTry()) {
			sb.append(DeviceUrls.buildUrl(getReqDev(), 1, 2));
		} else {
			sb.append(DeviceUrls.buildPreferredUrl(getReqDev(), 1, 2));
		}
		sb.append("fname=dlna&opt=listtagwiththumbnail");
		return sb.toString();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		if (params == null) {
			params = new HashMap<String, String>();
			params.put("type", String.valueOf(type));
			params.put("start", String.valueOf(start > 0 ? start : 0));
			// tagId is sent only when positive, so 0 omits it. start, count and thumbnailcount are
			// clamped at 0, so a count of -1 is sent as 0. sortby is "time" only for 0, and
			// sorttype is "up" only for 1.
			if(tagId > 0){
				params.put("tagId", String.valueOf(tagId));
			}
			params.put("count", String.valueOf(count > 0 ? count : 0));
			params.put("thumbnailcount", String.valueOf(thumbCount > 0 ? thumbCount : 0));
			params.put("sortby", sortBy == 0 ? "time" : "name");
			params.put("sorttype", sortType == 1 ? "up" : "down");
		}
		return params;
	}

	final ArrayList<FileListResult> convertTags(DevQueryTagListWithThumbResponse response) {
		// A null response or tag list gives null rather than an empty list, while an empty tag
		// list gives an empty list.
		if(response==null || response.taglist==null){
			return null;
		}
		ArrayList<FileListResult> ret = new ArrayList<FileListResult>();
		for (XLTagWithThumbNew tagItem : response.taglist) {
			FileListResult r = new FileListResult();
			r.tag.tagId = tagItem.tagId;
			// Tag names arrive URL-encoded and are decoded as UTF-8. The other tag fields are
			// copied unchanged.
			r.tag.name = URLCoder.decode(tagItem.name, "UTF-8");
			r.tag.createTime = tagItem.createTime;
			r.tag.imageCount = tagItem.imageCount;
			r.tag.videoCount = tagItem.videoCount;
			r.tag.physics = tagItem.physics;
			// The files array holds exactly one OtherFile per thumbnail path, in reply order, each
			// storing that path as a relative path on the request's device.
			r.files = new XLFileBase[tagItem.thumb_path_list.size()];
			for (int i = 0; i < tagItem.thumb_path_list.size(); i++) {
				OtherFile f = new OtherFile(getReqDev());
				f.setRelativePath(tagItem.thumb_path_list.get(i));
				r.files[i] = f;
			}
			ret.add(r);
		}
		return ret;
	}

}

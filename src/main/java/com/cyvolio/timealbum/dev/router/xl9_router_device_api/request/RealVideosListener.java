/*
 * Handles a successful real-videos page reply: it URL-decodes the body, parses it with Gson into
 * DevObtainRealVideosResponse, and turns list items into RealVideoFile or SeriesVideoFile objects
 * bound to the request's device. It then reports rtn, the two totals and the list through
 * onDatePageResult. A parse failure still produces exactly one callback, with rtn -1.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.google.gson.JsonSyntaxException;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.xl_file.RealVideoFile;
import com.cyvolio.timealbum.dev.xl_file.SeriesVideoFile;
import com.cyvolio.timealbum.dev.xl_file.XLFileBase;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.tools.GsonProvider;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

class RealVideosListener implements Response.Listener<String> {

	final RealVideosRequest	request;
	final DeviceCallback	callback;
	final int				requestId;

	RealVideosListener(RealVideosRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String content) {
		XLLog.d(RealVideosRequest.TAG, "content=" + content);
		String msg;
		DevObtainRealVideosResponse response = null;
		//解码
		try {
			// The one-argument decode uses the platform default charset and turns '+' into a
			// space. On a malformed % escape, the raw content is parsed instead.
			content = URLDecoder.decode(content);
		} catch (IllegalArgumentException e) {
			XLLog.d(RealVideosRequest.TAG, "decode崩溃");
		}
		XLLog.d(RealVideosRequest.TAG, "解码后content=" + content);

		int rtn = -1;
		int videoTotle, seriesTotle;
		videoTotle = seriesTotle = 0;
		List<XLFileBase> resultList = null;
		try {
			response = GsonProvider.getInstance().getGson().fromJson(content, DevObtainRealVideosResponse.class);
			// An empty body makes Gson return null; throwing here sends it to the catch, so msg
			// becomes "empty response" and rtn stays -1.
			if (response == null) throw new JsonSyntaxException("empty response");
			rtn = response.rtn;
			videoTotle = response.videototle;
			seriesTotle = response.seriestotle;
			msg = "ok";
			//实际数据处理
			if (rtn == 0 && response.videolist != null) {
				resultList = new ArrayList<>(response.videolist.size());
				for (DevObtainRealVideosResponse.RealVideoListItem item : response.videolist) {
					int type = item.type;
					// Type 1 is a single video keyed by fileid and type 2 a series keyed by
					// seriesid. Items of any other type are dropped, so the list can be shorter
					// than videolist.
					if (type == 1) {
						RealVideoFile video = new RealVideoFile(request.getReqDev(), item.fileid);
						video.loadFromItem(item);
						resultList.add(video);
					} else if (type == 2) {
						SeriesVideoFile series = new SeriesVideoFile(request.getReqDev(), item.seriesid);
						series.loadFromItem(item);
						resultList.add(series);
					}
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			msg = e.getMessage();
		}
		callback.onDatePageResult(rtn, msg, requestId, videoTotle, seriesTotle, resultList);
	}

}

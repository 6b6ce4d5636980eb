/*
 * Parses a content search reply with org.json into one FileListState per "originlist" entry. Each
 * file is classified by bit flags as an ImageFile, VideoFile or DirectoryFileItem. The result is
 * reported as rtn, a message and the array through exactly one onFileListResult call, whether or
 * not parsing fails.
 */
package com.cyvolio.timealbum.dev.router.xl9_router_device_api.request;

import com.android.volley.Response;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.FileListState;
import com.cyvolio.timealbum.dev.DirectoryFileItem;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.xl_file.ImageFile;
import com.cyvolio.timealbum.dev.xl_file.VideoFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchContentListener implements Response.Listener<String> {

	final SearchContentRequest	request;
	final DeviceCallback		callback;
	final int					requestId;

	SearchContentListener(SearchContentRequest request, DeviceCallback callback, int requestId) {
		this.request = request;
		this.callback = callback;
		this.requestId = requestId;
	}

	@Override
	public void onResponse(String content) {
		XLLog.d(SearchContentRequest.TAG, "content=" + content);
		String msg;
		int rtn = -1;
		FileListState[] resultList = null;
		try {
			JSONObject json = new JSONObject(content);
			// getInt throws when rtn is missing or not a number. Control then goes to the catch
			// with rtn still -1 and resultList still null.
			rtn = json.getInt("rtn");
			JSONArray originlistArray = json.optJSONArray("originlist");
			if (originlistArray != null) {
				// The array keeps the length of originlist. Entries whose type is not "db"
				// (ignoring case) stay null, so callers must check each slot.
				resultList = new FileListState[originlistArray.length()];
				for (int i = 0; i < originlistArray.length(); i++) {
					JSONObject obj = originlistArray.getJSONObject(i);
					if (obj != null && obj.optString("type", "").compareToIgnoreCase("db") == 0) {
						resultList[i] = new FileListState();
						resultList[i].count = obj.optInt("total");
						JSONArray filelistArray = obj.optJSONArray("filelist");
						if (filelistArray != null) {
							for (int j = 0; j < filelistArray.length(); j++) {
								JSONObject child = filelistArray.getJSONObject(j);
								// The flags are tested in order, so the image bit wins: 3 gives an
								// image, 6 a video and 0 a directory. A value with none of bits 1,
								// 2, 4 or 8 set, such as 16, keeps the default video.
								String type = "video";
								long typeValue = child.optLong("type");
								// bit 1 is an image, bits 2, 4 and 8 are videos, 0 is a directory
								if ((1L & typeValue) != 0) {
									type = "image";
								} else if ((2L & typeValue) != 0
										|| (4L & typeValue) != 0
										|| (8L & typeValue) != 0) {
									type = "video";
								} else if (typeValue == 0) {
									type = "dir";
								}

								if (type.compareToIgnoreCase("image") == 0) {
									ImageFile tempFile = new ImageFile(this.request.getReqDev(), child.optLong("id", 0));
									// mediaId is taken from the "size" field, and the raw type
									// value is kept as the file's flags.
									tempFile.setMediaId(child.optLong("size", 0));
									tempFile.setPath(child.optString("path"));
									tempFile.setFlags(typeValue);
									resultList[i].files.add(tempFile);
								} else if (type.compareToIgnoreCase("video") == 0) {
									VideoFile video = new VideoFile(this.request.getReqDev(), child.optLong("id", 0));
									video.setMediaId(child.optLong("size", 0));
									video.setPath(child.optString("path"));
									video.setFlags(typeValue);
									resultList[i].files.add(video);
								} else if (type.compareToIgnoreCase("dir") == 0) {
									// Directories are bound to the manager's current device
									// instead of the request's device, and they get no flags.
									DirectoryFileItem dir = new DirectoryFileItem(XZBDeviceManager.getInstance()
											.getCurrentDevice(), child.optLong("id", 0));
									dir.setPath(child.optString("path"));
									resultList[i].files.add(dir);
								}
							}
						}
					}
				}
			}
			msg = "ok";
		} catch (JSONException e) {
			e.printStackTrace();
			msg = e.getMessage();
			XLLog.d(SearchContentRequest.TAG, "json error");
		}
		XLLog.d(SearchContentRequest.TAG, "post callback result = " + rtn);
		callback.onFileListResult(rtn, msg, requestId, resultList);
	}

}

/*
 * Builds a DLNA search query from a keyword and a numeric type, sends it as a GET through the
 * device's request handler, and parses the JSON reply into an array of search categories. The
 * result code, any error message, the request id and the categories then go to the listeners
 * through fireEvent. setSearchKeyword has to run before execute, or the query carries an empty
 * keyword and type 0. Only "db" entries of the reply's originlist are filled in, and a transport
 * failure reports -1 with no categories.
 */
package com.cyvolio.timealbum.dev.router.request;

import com.cyvolio.common.encrypt.URLCoder;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDirectory;
import com.cyvolio.timealbum.dev.XLFileSearchCategory;
import com.cyvolio.timealbum.dev.XLImage;
import com.cyvolio.timealbum.dev.XLVideo;
import com.cyvolio.timealbum.dev.router.XLRouterDevRequest;
import com.cyvolio.timealbum.dev.router.XLRouterDevice;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 路由器搜索包含特定搜索词条的内容
 * 
 * @ClassName: XLRouterSearchContent
 */
public class XLRouterSearchContent extends XLRouterDevRequest {
	private String TAG = XLRouterSearchContent.class.getSimpleName();
	private String mSearchKeyword = "";
	private long mSearchType = 0;
	
	public XLRouterSearchContent(XLRouterDevice dev){
		super(dev);
		setReqType(100);
	}
	
	public void setSearchKeyword(String searchKeyword, long searchType){
		mSearchKeyword = searchKeyword;
		mSearchType = searchType;
	}
	
	@Override
	public void execute() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("fname=dlna&opt=search&option=0");
		// The keyword is URL-encoded so that characters such as '&' or '=' in it cannot split the
		// query string.
		sb.append("&keyword=").append(URLCoder.encode(mSearchKeyword, null));
		sb.append("&type=").append(mSearchType);
		
		// t1 is taken before the request is sent, so t2 - t1 is the network time and t3 - t2 is
		// the parse time that get logged below.
		final long t1 =  System.currentTimeMillis();
		getReqDev().getReqHandler().get(this, sb.toString(), new BaseHttpClientListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				long t2 =  System.currentTimeMillis();
				String content = new String(responseBody);
				XLLog.d(TAG, "content="+content);
				
				// result stays -1 if parsing fails before "rtn" is read; getInt throws
				// JSONException when "rtn" is missing.
				int result = -1;
				String notifyMsg = "";
				XLFileSearchCategory[] categoryList = null;
				try {
					JSONObject rootNode = new JSONObject(content);
					result = rootNode.getInt("rtn");
					
					JSONArray originlist = rootNode.optJSONArray("originlist");
					// 分类列表
					if(originlist != null){
						// The array is sized to the whole originlist, so any entry whose type is
						// not "db" leaves a null slot that consumers must skip.
						categoryList = new XLFileSearchCategory[originlist.length()];
						for(int i = 0; i < originlist.length(); i++){
							JSONObject record = originlist.getJSONObject(i);
							if(record == null){
								continue;
							}
							String type = record.optString("type", "");
							if(type.compareToIgnoreCase("db") == 0){	// 内容匹配
								categoryList[i] = new XLFileSearchCategory();
								categoryList[i].mTotleCount = record.optInt("total");
								
								JSONArray resultlist = record.optJSONArray("filelist");
								if(resultlist != null){
									for(int k= 0; k < resultlist.length(); k++){
										JSONObject search_node = resultlist.getJSONObject(k);
										// optLong returns 0 when "type" is missing, so such a node
										// is treated as a directory.
										long node_type = search_node.optLong("type");
										// Bits are tested in order: type 3 has bit 1 set and
										// becomes an image, type 6 becomes a video, and type 16
										// matches no test and keeps this default of "video".
										String type_str = "video";
										// 按类型位判断：1 为图片，2/4/8 为视频，0 为目录
										if ((node_type & 1L) != 0) {
											type_str = "image";
										} else if ((node_type & 2L) != 0
												|| (node_type & 4L) != 0
												|| (node_type & 8L) != 0) {
											type_str = "video";
										} else if(node_type == 0){
											type_str = "dir";
										}
										if(type_str.compareToIgnoreCase("image") == 0){
											XLImage dlna_node = new XLImage(getReqDev(), search_node.optLong("id", 0));
											dlna_node.setFileSize(search_node.optLong("size", 0));
											String path = search_node.optString("path");
											dlna_node.setFilePath(path);
											// The raw type bits are kept as the file attribute,
											// not only the derived kind.
											dlna_node.setFileAttr(node_type);
											categoryList[i].mfileList.add(dlna_node);	// 添加到循环子节点的存储链表里
										}else if(type_str.compareToIgnoreCase("video") == 0){
											XLVideo dlna_node = new XLVideo(getReqDev(), search_node.optLong("id", 0));
											dlna_node.setFileSize(search_node.optLong("size", 0));
											String path = search_node.optString("path");
											dlna_node.setFilePath(path);
											dlna_node.setFileAttr(node_type);
											categoryList[i].mfileList.add(dlna_node);	// 添加到循环子节点的存储链表里
										} else if(type_str.compareToIgnoreCase("dir") == 0){
											XLDirectory dlna_node = new XLDirectory(getReqDev(), search_node.optLong("id", 0));
											String path = search_node.optString("path");
											dlna_node.setFilePath(path);
											categoryList[i].mfileList.add(dlna_node);	// 添加到循环子节点的存储链表里
										}
									}
								}
							}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// On a JSON error the message is reported, together with whatever categories
					// were filled before the failure and any rtn already read.
					notifyMsg = e.getMessage();
				}
				long t3 =  System.currentTimeMillis();
				XLLog.e(TAG, String.format(" req=%d, parse=%d", t2-t1, t3-t2));
				fireListener(result, notifyMsg, getReqid(), categoryList);
			}

			@Override
			public void onFailure(Throwable error, byte[] responseBody) {
				// A transport failure reports -1 with the error's message and null categories.
				fireListener(-1, error.getMessage(), getReqid(), null);
			}
		});
	}

	@Override
	public void fireEvent(XLDeviceListener lst, Object... args) {
		if(lst != null){
			// The casts depend on the argument order used by fireListener (result, message,
			// request id, categories); reordering either side throws ClassCastException here.
			lst.onSearchDeviceContent((Integer)args[0], (String)args[1], (Integer)args[2], (XLFileSearchCategory[])args[3]);
		}
	}

}

/*
 * Gson model for a multi-download request: a type, a source URL, a max value and a list of items.
 * Each item carries either a direct url, or the cid, gcid, size and name from which getDownloadUrl
 * builds one through GcidCidToDownUrl.puburl_encode. The built URL is cached in the unannotated
 * downloadUrl field.
 */
package com.cyvolio.timealbum.ui.nearby.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Expose;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.GcidCidToDownUrl;

import java.util.List;

public class NearByMultiDownloadInfo {

    public static final String TAG = "NearbyBaseFragment#NearByMultiDownloadInfo";
	@Expose
	@SerializedName("type")
	public int type;
	
	@Expose
	@SerializedName("list")
	public List<NearByMultiDownloadItem> list;
	
	@Expose
	@SerializedName("sourceUrl")
	public String sourceUrl;
	
	@Expose
	@SerializedName("max")
	public int max = 0;
	
	//解析list中具体下载条目对应的实体类
	public static final class NearByMultiDownloadItem {
		@Expose
		@SerializedName("url")
		public String url; // 具体下载URL
		
		@Expose
		@SerializedName("cid")
		public String cid;
		@Expose
		@SerializedName("gcid")
		public String gcid;
		@Expose
		@SerializedName("size")
		public String size;
		@Expose
		@SerializedName("name")
		public String name;
		@Expose
		@SerializedName("ref_url")
		public String refUrl;//表示url原始来源页面
		
		@Expose
		@SerializedName("image_url")
		public String imageUrl;//表示图片的缩略图
		
		String downloadUrl;
		
		/**
		 * Parses the size string. Null or non-numeric text such as "12a" yields 0, because the
		 * exception from Long.valueOf is swallowed.
		 */
		public long getSizeBytes() {
			long size = 0;
			try {
				size = Long.valueOf(this.size);
			} catch (Exception e) {}
			return size;
		}
		
		/**
		 * A non-empty url always wins and is returned on each call. Otherwise the encoded URL is
		 * computed on the first call and reused afterwards, even if cid, gcid, name or size change
		 * later.
		 */
		public String getDownloadUrl() {
			if (!TextUtils.isEmpty(url)) {
                XLLog.d(TAG, "mDownloadUrl url is :" + url);
				return url;
			} else if (downloadUrl == null){
				downloadUrl = GcidCidToDownUrl.puburl_encode(name, gcid, getSizeBytes(), cid);
			}
			return downloadUrl;
		}
	}
}

/*
 * Base class for recent-file cloud callbacks. Every method is an empty no-op, so a subclass
 * overrides only the results it needs.
 */
package com.cyvolio.timealbum.cloud.net;

import com.cyvolio.timealbum.cloud.net.response.RecentObtainFileListResponse;

public class XLDevCloudListener {
	public void onRecentObtainFileList(int errorCode, String errorDesrc, RecentObtainFileListResponse obtainFileListResponse){

	}

	public void onRecentAddFile(int errorCode, String errorDesrc){

	}

	public void onRecentUpdateFile(int errorCode, String errorDesrc){

	}

	public void onRecentRemoveFile(int errorCode, String errorDesrc){

	}

}

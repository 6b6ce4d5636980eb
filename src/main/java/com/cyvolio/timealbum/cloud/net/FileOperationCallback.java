/*
 * Receives the results of the recent-file requests. Every method has an empty body, so a caller
 * overrides only the results it needs.
 */
package com.cyvolio.timealbum.cloud.net;

import com.cyvolio.timealbum.cloud.net.response.RecentObtainFileListResponse;

public class FileOperationCallback {

    public void onFileListResult(int errorCode, String msg, RecentObtainFileListResponse response) {
    }

    public void onAddResult(int errorCode, String msg) {}

    public void onTagResult(int errorCode, String msg) {}

    public void onRemoveResult(int errorCode, String msg) {}

}

/*
 * Callback that receives the SingleFileUploader whose status just changed.
 */
package com.cyvolio.timealbum.tools.file_uploader;

public interface UploadFileListener {

	public void onStatusUpdated(SingleFileUploader fileUploader);
}

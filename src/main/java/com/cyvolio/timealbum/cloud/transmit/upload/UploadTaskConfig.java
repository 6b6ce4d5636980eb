/*
 * Integer codes for upload task states (65 to 70) and for error causes. The error codes chain
 * upward from 49, so ERROR_CODE_NET is 50, ERROR_CODE_NONE is 52 and ERROR_CODE_DEVICE is 55,
 * below every state code.
 */
package com.cyvolio.timealbum.cloud.transmit.upload;

public interface UploadTaskConfig {
	public static final int TASK_UPLOADING = 65;
	public static final int TASK_WAITING = 66;
	public static final int TASK_PAUSE = 67;
	public static final int TASK_ERROR = 68;
	public static final int TASK_CANCEL = 69;
	public static final int TASK_COMPLETE = 70;
	
	public static final int ERROR_CODE_CON = 49;						// 网络错误
	public static final int ERROR_CODE_NET = ERROR_CODE_CON+1;		// 网络异常
	public static final int ERROR_CODE_UNKNOW = ERROR_CODE_NET+1;	// 未知错误
	public static final int ERROR_CODE_NONE = ERROR_CODE_UNKNOW+1;	// 未找到任务
	public static final int ERROR_CODE_URL = ERROR_CODE_NONE+1;	// 上传URL错误
	public static final int ERROR_CODE_FILE = ERROR_CODE_URL+1;	// 文件错误
	public static final int ERROR_CODE_DEVICE = ERROR_CODE_FILE+1;
}

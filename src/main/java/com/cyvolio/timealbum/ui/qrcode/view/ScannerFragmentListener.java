package com.cyvolio.timealbum.ui.qrcode.view;

/**
 * Callbacks from a scanner to the Activity that hosts it.
 */
public interface ScannerFragmentListener {
	/**
	 * 描述解码成功后处理
	 * @param errorCode  错误代码
	 * @param decodeResult  decode成功
	 * @param isFromCamara 是否是摄像头拍出来的
	 */
	void handleScanCode(ScanErrorCode errorCode, String decodeResult, boolean isFromCamara);
	
	public enum ScanErrorCode{
		SCAN_ERRORCODE_SUCC,//解码成功
		SCAN_ERRORCODE_FAILED;//解码失败
	}
	
	/**
	 * 扫描器发生变化(父Activity要根据type,处理显示，以及后续操作)
	 * @param oldType 原扫描器类型
	 * @param newType 新扫描器类型
	 */
	void onScannerChanged(ScannerType oldType, ScannerType newType);
	
	/**
	 * 扫描器状态变化
	 * @param status 扫描器状态码
	 */
	void onScannerStatusChanged(ScannerStatus status);
	
	/**
	 * The parent Activity changes its display according to which scanner is active.
	 */
	public enum ScannerType{
		SCANNER_TYPE_CAMERA,
		SCANNER_TYPE_LOCAL,
	}
	
	public enum ScannerStatus{
		SCANNER_STATUS_SUCC,//扫描器工作正常
		SCANNER_STATUS_FAILED_OPEN_CAMERA,//打开摄像头失败
	}
	
}

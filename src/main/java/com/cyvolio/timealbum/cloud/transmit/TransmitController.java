/*
 * Callback a transfer list uses to report its selection counts and flags to its host, and to
 * switch multi-select mode on or off.
 */
package com.cyvolio.timealbum.cloud.transmit;

public interface TransmitController {
	public void changeSelectNum(boolean isSelectAll,int selectNum,int totalNum,boolean isDelete,boolean enableDownload,boolean enableShare);

	public void notifyMutipleEnable(boolean isMutipleEnable, boolean isNeedRefresh);
}

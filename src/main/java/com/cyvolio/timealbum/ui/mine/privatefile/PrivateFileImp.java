/*
 * Fetches a directory listing from the currently selected device and passes it to the presenter,
 * either as the children plus the folder name or as an error message. The message number that
 * queryDir returns is kept as a cookie so that only the reply to the latest request is accepted.
 */
package com.cyvolio.timealbum.ui.mine.privatefile;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.XLDeviceListener;
import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

public class PrivateFileImp implements PrivateFileModule {

	private XLDevice mDevice;
	PrivateFilePresenter mPrivateFilePresenter;
	/**
	 * Message number of the most recent queryDir call; 0 before any request.
	 */
	long mMsgNoCookie = 0;

	public PrivateFileImp(PrivateFilePresenter presenter) {
		this.mPrivateFilePresenter = presenter;
	}


	@Override
	public void getFileList(final String dirPath, final String dirName) {
		mDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (mDevice == null || mDevice.isOffline()) {
			mPrivateFilePresenter.handleError("当前手机未连接设备");
			return;
		}
		mMsgNoCookie = mDevice.queryDir(dirPath, 0, 0, new XLDeviceListener() {

			@Override
			public boolean onQueryDir(int nRetCode, String strRetMsg, int msgNo, XLDirChildren dirChildrenInfo) {
				// Replies whose number differs from the latest request return false without
				// reaching the presenter.
				if (mMsgNoCookie != msgNo) {
					return false;
				}
				if (nRetCode == 0 && dirChildrenInfo != null) {
					mPrivateFilePresenter.handleResult(dirChildrenInfo,dirName);
				} else {
					mPrivateFilePresenter.handleError(strRetMsg);
				}

				return true;
			}
		});
	}


}

/*
 * Device callback that receives file-count results for a request started by
 * DirOperationImpl.countFiles and forwards them to the presenter.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;

class CountFilesCallback extends DeviceCallback {
	final DirOperationImpl owner;

	CountFilesCallback(DirOperationImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean onFileCountResults(final int ret,
			final String errStr,
			final int errNo,
			final XLFileCntRtnResult[] filesCntRltArray) {
		XLLog.d("MineQueryDirImpl", "onSetSeriesFileAttrEx result = "+ret);
		// Code 0 passes the per-path count results on; any other code shows the no-files state
		// instead.
		if(ret==0){
			owner.presenter.showCounts(filesCntRltArray);
		}else{
			owner.presenter.showNoFiles();
		}
		return true;
	}

}

/*
 * Device callback for a batch delete started by DirOperationImpl.deleteFiles. It maps the device's
 * return code to either a refreshed file list or a failure message, and records each outcome as a
 * stat event labelled with success or the failure code.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class DeleteFilesCallback extends DeviceCallback {
	final DirOperationImpl owner;

	DeleteFilesCallback(DirOperationImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean onDeleteSeriesFileResult(int delReturn, XLFileRtnResult[] filesRltArray) {
        XLLog.d("MineQueryDirImpl", "delSelectFile result = "+delReturn);
        // 0 and 1 both count as success and refresh the list. 2 and any other code show a failure
        // message and are logged to stats.
        switch (delReturn)
        {
            case 0:
            case 1:
                owner.presenter.showFiles(filesRltArray);
                StatEvents.fileManageDeleteEvent("成功").onEvent();
                break;

            case 2:
                owner.presenter.showMessage("删除失败");
                StatEvents.fileManageDeleteEvent("失败:2").onEvent();
                break;
            default:
                owner.presenter.showMessage("删除失败");
                // The failure label is built from the code, so code 5 is logged as "失败:5", the
                // same pattern case 2 uses.
                StatEvents.fileManageDeleteEvent("失败:"+delReturn).onEvent();
        }
        return true;
	}
}

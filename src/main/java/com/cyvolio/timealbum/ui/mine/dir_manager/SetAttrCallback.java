/*
 * Device callback for a batch attribute change started by DirOperationImpl.setFileAttrs; it turns
 * the device's return code into appended file results or a message for the presenter.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

class SetAttrCallback extends DeviceCallback {
	final DirOperationImpl owner;

	SetAttrCallback(DirOperationImpl owner) {
		this.owner = owner;
	}

	@Override
	public boolean onSetSeriesFileAttrExResult(int setReturn, XLFileRtnResult[] filesRltArray, String fileList) {
        XLLog.d("MineQueryDirImpl", "onSetSeriesFileAttrEx result = "+setReturn);
        // Codes 0 and 1 append results and 1001 shows a not-supported string; any other code
        // matches no case, so nothing is shown.
        switch (setReturn) {
            case 0:
            case 1:
                owner.presenter.appendFiles(filesRltArray);
                break;
            case 2:
                // For code 2, fileList carries the device's reason: the exact text "Not Support
                // This Protocol" asks the user to upgrade the firmware, while null, empty or other
                // text gives a generic failure.
                if (fileList != null && !fileList.equals(""))
                {
                    if (fileList.equals("Not Support This Protocol"))
                    {
                        owner.presenter.showMessage("该操作需配合最新版本的固件，请升级后重试！");
                    }
                    else
                    {
                        owner.presenter.showMessage("设置失败");
                    }
                }
                else
                {
                    owner.presenter.showMessage("设置失败");
                }
                break;
            case 1001:
                owner.presenter.showMessage(TimeAlbumApplication.getInstance().getResources().getString(R.string.zqb_not_support_warning));
                break;
        }

        return true;
	}
}

/*
 * Turns the answer to an SD card status query into a status message, shown through the
 * more-features activity's loading display.
 */
package com.cyvolio.timealbum.ui.mine;

import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSdCard;

class SdCardStatusCallback extends DeviceCallback {
	final MineMoreFeatureActivity activity;
	SdCardStatusCallback(MineMoreFeatureActivity moreFeatureActivity){
		activity = moreFeatureActivity;
	}
	
	/**
	 * 接收到SD卡状态回调
	 */
	@Override
	public boolean onSdCardResult(int result, String msg,
			int taskId, XLSdCard sdCardInfo) {
		// Returns at once while activityDestroyed is true, and no status text is shown then.
		if(activity.activityDestroyed) {
			return true;
		}
		
		// Only a zero result reads sdCardInfo; any other result shows the query-error text
		// instead.
		if(0==result){
			// Status 0 shows the uninsert text, 1 the backuping text, 2, 4 and 5 share the
			// backuped text, and 3 shows the error text; the strings come from the application
			// object, not the activity.
			switch (sdCardInfo.status) {
			case 0:
				activity.showLoading(TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_uninsert));
				break;
			case 1:
				activity.showLoading(TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_backuping1));
				break;
			case 4:
			case 5:
			case 2:
				activity.showLoading(TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_backuped1));
				break;
			case 3:
				activity.showLoading(TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_error1));
				break;
			// An unlisted status code shows nothing and leaves the current display unchanged.
			default:
				break;
			}
		}else{
			activity.showLoading(TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_queryerr1));
		}
		
		// Returns true on every path, including the early return for a destroyed activity.
		return true;
	}

}

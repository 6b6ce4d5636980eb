/*
 * Reacts to a click on a download notification. If any clicked id matches the saved library
 * download id, it cancels that download through deleteDownload, which also clears the saved id,
 * and shows a toast. Clicks on other downloads, or a broadcast without ids, are ignored.
 */
package com.cyvolio.library.vod.libscomponent;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;

@SuppressLint("InlinedApi")
public class VodPlayerNotificationClickReceiver extends BroadcastReceiver {

	private static final String TAG = VodPlayerNotificationClickReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		long []extraIds = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
		XLLog.d(TAG, "VodPlayerNotificationClickReceiver, ids : " + extraIds);
		
		long downloadid = VodPlayerDownloadManager.getSavedDownloadedId(context);
		
		XLLog.d(TAG, "libsDownloadId : " + downloadid);
		
		if(null!=extraIds){
			for(long id : extraIds){
				// Only the first match is handled, since the saved id is cleared and the loop
				// stops.
				if(id == downloadid){
					XLLog.d(TAG, "libs download notification clicked");
					VodPlayerDownloadManager.deleteDownload(id, context);
					Toast.makeText(context, R.string.vod_lib_download_delete, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

}

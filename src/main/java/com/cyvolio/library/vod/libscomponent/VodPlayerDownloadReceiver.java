/*
 * Handles the system download-complete broadcast for the player library archive. It acts only when
 * the broadcast id equals the id saved by startDownload, then reads the status back through
 * queryDownloadStatus. On success it clears the saved id, finds the archive file and hands its
 * path to the install service. On failure it cancels the download and forgets the id; other states
 * are only logged.
 */
package com.cyvolio.library.vod.libscomponent;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.library.utils.AppVersionUtils;

import java.io.File;

public class VodPlayerDownloadReceiver extends BroadcastReceiver {

	private static final String TAG = VodPlayerDownloadReceiver.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取broadcast中的download id
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
		XLLog.e(TAG, "VodPlayerDownloadReceiver onReceive, id : " + id);
		long downloadid = VodPlayerDownloadManager.getSavedDownloadedId(context);
		// A missing extra yields 0, which is rejected here even though 0 is also the stored "none"
		// value.
		if (id != 0 && id == downloadid) {
			int statu = VodPlayerDownloadManager.queryDownloadStatus(context);
			XLLog.e(TAG, "VodPlayerDownloadReceiver onReceive, status : " + statu);
            switch (statu) {
            case DownloadManager.STATUS_PAUSED:
                XLLog.d(TAG, "STATUS_PAUSED");
                break;
            case DownloadManager.STATUS_PENDING:
                XLLog.d(TAG, "STATUS_PENDING");
                break;
            case DownloadManager.STATUS_RUNNING:
                XLLog.d(TAG, "STATUS_RUNNING");
                // 正在下载，不做任何事情
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                XLLog.d(TAG, "STATUS_SUCCESSFUL");

                // 完成
                Toast.makeText(context, R.string.vod_lib_download_finish, Toast.LENGTH_SHORT).show();
                if (id != 0) {
    				// Reset to 0 so a repeated broadcast for this id is ignored.
    				VodPlayerDownloadManager.saveDownloadId(context, 0);
    			}
                XLLog.d(TAG, "libs download finished , id : " + id);
                
        		//启动解压安装的服务
                String path = VodPlayerDownloadManager.getDownloadLibAbsolutePath();
                // From Honeycomb on, the path comes from the system's record of the finished
                // download rather than from the computed external-storage path.
                if(AppVersionUtils.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)){
                	DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                	path = dm.getUriForDownloadedFile(id).getPath();
                }

                XLLog.d(TAG, "zip lib path: " + path);

                File libFile = new File(path);
                // The install service is started only when the file is actually present.
                if(libFile.exists()){
                	XLLog.d(TAG, "lib zip file found");
                	VodPlayerInstallLibService.startServiceIntent(context, path);
                }else{
                	XLLog.e(TAG, "lib zip not found");
                }
                
                break;
            case DownloadManager.STATUS_FAILED:
                XLLog.d(TAG, "STATUS_FAILED");
                
                // 清除已下载的内容
                Toast.makeText(context, R.string.vod_lib_download_error, Toast.LENGTH_SHORT).show();
                if (id != 0) {
                	// Removes both the stored id and the system's entry for the download.
                	VodPlayerDownloadManager.deleteDownload(id, context);
    			}
                break;
            default:
            	XLLog.e(TAG, "DownloadStatus not handle");
            	break;
            }
		}
	}
}

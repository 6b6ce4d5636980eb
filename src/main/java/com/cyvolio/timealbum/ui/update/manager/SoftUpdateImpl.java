/*
 * Holds the result of the app's own update check in a singleton. getUpdateInfo returns the saved
 * info, or returns null and, on Wi-Fi, queries the server on the IO scheduler, with results
 * delivered on the main thread. prepareUpdate reuses a package already downloaded for the ETag, or
 * restarts its download through DownloadManager with a SoftDownloadListener attached.
 * saveUpdateInfo stores the info and posts it on EventBus.
 */
package com.cyvolio.timealbum.ui.update.manager;

import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.cyvolio.timealbum.net.observable.QueryUpdateObservable;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 客户端检查更新的中心单例
 */

public class SoftUpdateImpl implements SoftUpdateCenter{
	public static final String TAG ="SoftUpdateImpl";
	/**
	 * Set only by saveUpdateInfo and never cleared here, so once it is set, later calls skip the
	 * query.
	 */
	private SoftUpdateInfo updateInfo=null;
	
	public static SoftUpdateImpl getInstance(){
		return SingletonHolder.instance;
	}
	
	/**
	 * 外部 只需要调用这个通知即可 
	 * 1.如果缓存有更新信息，则返回给调用者
	 * 2.如果缓存没有该信息，则执行查询操作，查询结束后通过事件来通知。
	 * Note: 返回可能为空
	 */
	public SoftUpdateInfo getUpdateInfo() {
		XLLog.d(TAG,"getUpdateInfo");
		// No in-flight marker is kept, so each call made while this is null on Wi-Fi starts
		// another query.
		if(updateInfo== null ){
			if(NetworkUtil.isWifiConnected(TimeAlbumApplication.getContext())){
				queryUpdate();
			}
			return null;
		}else{
			return updateInfo;
		}
	}
	
	
	/**
	 * 1.看看软件有没有新版本
	 */
	private void queryUpdate() {
		QueryUpdateObservable.getSoftObservable().
				subscribeOn(Schedulers.io()).
				observeOn(AndroidSchedulers.mainThread()).
				subscribe(new SoftQuerySubscriber(this), new SoftQueryError(this));
	}
	
	
	final boolean prepareUpdate(QueryUpdateResponse queryUpdateResponse) {
		// Returns true when the package is ready or a download has started, and false for an empty
		// url or a failed start.
		boolean downloaded = UpdateUtil.getInstance().isDownloaded(true,queryUpdateResponse.ETag);
		if(downloaded){
			saveUpdateInfo(queryUpdateResponse);
			return true;
		}
		
		// The url is checked only when no package is on disk, because an already downloaded
		// package does not need it.
		if(TextUtils.isEmpty(queryUpdateResponse.url)){
			XLLog.e(TAG,"服务器返回的url错误，他们的锅");
			return false;
		}
		
		// An old download record for the same url is deleted first, so startDownload begins from a
		// fresh entry.
		DownLoadFile oldFile = DownloadManager.getInstance().getFileByUrl(queryUpdateResponse.url);
		if(oldFile != null){
			//若存在，先删除
			DownloadManager.getInstance().deleteFile(oldFile, true);
		}
		
		SoftDownloadListener listener = new SoftDownloadListener(this, queryUpdateResponse);
		// The listener is registered before the download starts so that no progress callback is
		// missed.
		DownloadManager.getInstance().addListener(listener);
		boolean ok = DownloadManager.getInstance().startDownload(TimeAlbumApplication.getContext(), queryUpdateResponse.url);
		return ok;
	}

	   
	final void saveUpdateInfo(QueryUpdateResponse queryUpdateResponse) {
		updateInfo = new SoftUpdateInfo(queryUpdateResponse);
		// Subscribers receive the SoftUpdateInfo object itself, matched by its type.
		EventBus.getDefault().post(updateInfo);
	}
	
	private SoftUpdateImpl()
	{
	}
	
	private static class SingletonHolder {
		private static SoftUpdateImpl instance = new SoftUpdateImpl();
    }
	
}

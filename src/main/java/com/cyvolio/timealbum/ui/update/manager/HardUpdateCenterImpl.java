/*
 * Keeps firmware update info for devices in a map keyed by device id, behind a singleton that is
 * created on first use. getUpdateInfo returns a cached entry while it is still valid. On a cache
 * miss while on Wi-Fi, it starts an asynchronous query and returns null. The query maps the
 * device's info observable through QueryFunc on the IO scheduler, and hands the results to
 * QuerySubscriber and failures to ErrorHandler. The prepare steps reuse a package already
 * downloaded for the response's ETag, or else download it only on Wi-Fi, before handing paths and
 * the hardware version code to UpdateUtil.prepare.
 */
package com.cyvolio.timealbum.ui.update.manager;

import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.network.DownloadFileListener;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.schedulers.Schedulers;

public class HardUpdateCenterImpl implements HardUpdateCenter{

	public static final String TAG="HardUpdateCenterImpl";
	
	/**
	 * Written by onFirmwareReady, which replaces any earlier entry for the same id; nothing here
	 * removes entries.
	 */
	Map<String,HardUpdateInfo> infoCache = new HashMap<String,HardUpdateInfo>(10);
	
	/**
	 * The holder class is initialised only on the first call, so the instance is created lazily
	 * without locking.
	 */
	public static HardUpdateCenterImpl getInstance(){
		return SingletonHolder.instance;
	}
	
	@Override
	public synchronized HardUpdateInfo getUpdateInfo(XLDevice dev) {
		XLLog.d(TAG,"getUpdateInfo");
		
		// dev must be non-null, because getId is called before any null check.
		HardUpdateInfo info = infoCache.get(dev.getId());
		if(info ==null){
			if(NetworkUtil.isWifiConnected(TimeAlbumApplication.getContext())){
				// The caller still gets null now; the cache is filled only once onFirmwareReady
				// runs.
				triggerQueryAsync(dev);//去 检测此设备是否存在更新
			}
		}else{
			// An invalid entry stays in the map and is hidden from the caller, but it does not
			// start a new query.
			if(!info.isValid()) {
				info = null;
			}
		}
		
		return info;
	}
	

	private synchronized void onFirmwareReady(  String devId,QueryUpdateResponse data){
		XLLog.d(TAG,"_onFirmwareReady :"+devId);
		HardUpdateInfo info = new HardUpdateInfo(devId,data);
		XLDevice device = XZBDeviceManager.getInstance().getCurrentDevice();
		// The event goes out only when the id matches the current device, while the cache is
		// updated in every case.
		if(TextUtils.equals(device.getId(), devId)){
			EventBus.getDefault().post(info);
		}
		infoCache.put(devId, info);
	}
	
	private void triggerQueryAsync(XLDevice dev) {
		// Only a non-null device that is ok and on the LAN is queried; anything else is logged and
		// dropped.
		if(dev == null || !dev.isOk() || !dev.isLan()){
			XLLog.e(TAG,"_triggerQueryAsync -> dev == null || !dev.isOk() || !dev.isLan()");
			return;
		}
		
		// Both subscribeOn and observeOn use the IO scheduler, so the callbacks run off the main
		// thread; this is why the cache methods are synchronized.
		dev.getInfoObservable()
		   .flatMap(new QueryFunc(this))
		   .subscribeOn(Schedulers.io())
		   .observeOn(Schedulers.io())
		   .subscribe(new QuerySubscriber(this, dev), new ErrorHandler(this) );
	}

	private void goPrepareFirmwareAsync( XLDevice dev, QueryUpdateResponse queryUpdateResponse) {
		XLLog.d(TAG,"_goPrepareFirmwareAsync ， devId:" +dev.getId());
		//如果已经下载，继续处理
		PrepareCallback innercallback = new PrepareCallback(this, queryUpdateResponse, dev);
		// The lookup is keyed by the response ETag, with the false flag that startFirmwareDownload
		// also passes to getFilePath.
		boolean downloaded = UpdateUtil.getInstance().isDownloaded(false,queryUpdateResponse.ETag);
		if( downloaded){
			// If the package is already present, the download is skipped and the code goes
			// straight to prepare.
			startFirmwareDownload(dev,queryUpdateResponse);
		}else{
			// PrepareCallback holds the device and response so the later step can continue once
			// the download ends.
			downloadPackageIfWifi(queryUpdateResponse.url, innercallback);
		}
	}
	
	final void startFirmwareDownload(XLDevice dev, QueryUpdateResponse queryUpdateResponse) {
		String firmware = UpdateUtil.getInstance().getFilePath(false,queryUpdateResponse.ETag);
		String firmwarePath = UpdateUtil.getInstance().getFilePath(queryUpdateResponse.ETag);
		DownloadCallback callback = new DownloadCallback(this,dev,queryUpdateResponse);
		UpdateUtil.prepare(firmware, firmwarePath, queryUpdateResponse.getHardVerCode(), callback,null);
	}


	private void downloadPackageIfWifi(String url,DownloadFileListener listener){
		// Outside Wi-Fi the request is only logged; nothing here retries it.
		if(NetworkUtil.isWifiConnected(TimeAlbumApplication.getContext())){
			UpdateUtil.download(url, listener);
		}else{
			XLLog.e(TAG,"当前非wifi环境，不能下载安装包");
		}
	}
	

	private HardUpdateCenterImpl()
	{
	}
	
	private static class SingletonHolder {
		private static HardUpdateCenterImpl instance = new HardUpdateCenterImpl();
    }
	
}

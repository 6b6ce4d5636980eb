/*
 * Checks for and applies updates to the app itself ("soft") and to the connected device ("hard"),
 * reporting to an UpdateView through dialogs. querySoftUpdate runs first; a soft result either
 * marks the soft check done, forces an update dialog (upgradeType 1), or checks the local file and
 * then prompts. queryHardUpdate refuses until the soft check is marked done and the device is OK
 * and on the LAN, then chains the hardware info into an update query. Network and file work run on
 * the io scheduler with results on the main thread. Downloads require WiFi and record their
 * listeners so cancelDownloads can detach them.
 */
package com.cyvolio.timealbum.ui.update;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.download.DownloadManager;
import com.cyvolio.timealbum.download.domain.DownLoadFile;
import com.cyvolio.timealbum.download.network.DownloadFileListener;
import com.cyvolio.timealbum.net.observable.QueryUpdateObservable;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;
import com.cyvolio.timealbum.tools.UpdateUtil;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdatePresenterImplNew implements UpdatePresenter {

	public static final String TAG = "UpdatePresenterImpl";
	

	UpdateView view;

	
	//用于标记后台的下载任务	
	ArrayList<DownloadFileListener> downloadTasks=new ArrayList<>();

	/**
	 * Set only through markSoftChecked; it gates queryHardUpdate.
	 */
	private boolean softChecked=false;
	boolean hardChecked=false;
	
	Resources resources;
	private Context context;

	public UpdatePresenterImplNew(UpdateView managerView, @android.support.annotation.NonNull Context context) {
		this.view = managerView;
		this.resources = context.getResources();
		this.context=context;
	}

	@Override 
	public void cancelDownloads() {
		for(DownloadFileListener fileListener:downloadTasks){
			try {
				DownloadManager.getInstance().removeListener(fileListener);
			}catch (Exception e){

			}
		}
		view=null;
	}

    @Override
    @Deprecated
	public void onStart() {
	}

	@Override
	public boolean queryHardUpdate() {
		if(!softChecked){
			XLLog.e(TAG, "软件还未询问过升级，不能询问硬件");
			return false;
		}
		XLDevice curDev = XZBDeviceManager.getInstance().getCurrentDevice();
		if(curDev == null || !curDev.isOk()){
			XLLog.e(TAG, "startHardUpdateQuery : curDev == null || !curDev.isOk()");
			return false;
		}
		if(!curDev.isLan()){
			XLLog.e(TAG, "startHardUpdateQuery : !curDev.isLan() ，不是局域网的");
			return false;
		}
		// getHardwareInfo feeds HardUpdateQueryFunc, which flatMaps into the update query; true
		// means only that the query was started.
		curDev.getHardwareInfo()
		.flatMap(new HardUpdateQueryFunc(this))
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new HardUpdateQueryAction(this, curDev), new HardUpdateQueryErrorAction(this));
		return true;
	}
	@Override
	public void querySoftUpdate() {
		QueryUpdateObservable.getSoftObservable()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SoftUpdateQueryAction(this), new SoftUpdateQueryErrorAction(this));

	}
	/**
	 * softChecked is set here only when no upgrade is needed; for non-forced types,
	 * showSoftUpdateDialog sets it for upgradeType 3.
	 */
	private void handleSoftUpdate(QueryUpdateResponse response){
		if(!response.upgradeSign){
			XLLog.debug(TAG, "软件 ，不需要升级");
			markSoftChecked();
			return;
		}
		if(response.upgradeType == 1){
			XLLog.debug(TAG, " soft， 强制升级");
			forceSoftUpdate(response);
			return;
		}
		XLLog.debug(TAG, "soft， 非强制升级");
		UpdateUtil.getInstance().checkSoftFile(response)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SoftFileCheckAction(this, response), new SoftFileCheckErrorAction(this));
	}

	final void markSoftChecked() {
		this.softChecked = true;
	}

	/**
	 * Mirrors handleSoftUpdate for the device, but never touches a checked flag.
	 */
	private void handleHardUpdate(XLDevice device, QueryUpdateResponse response){
		if(!response.upgradeSign){
			XLLog.debug(TAG, "硬件 ，不需要升级");
			return;
		}
		if(response.upgradeType == 1){
			XLLog.debug(TAG, "硬件强制升级");
			forceHardUpdate(device, response);
			return;
		}
		XLLog.debug(TAG, "硬件，非强制升级");
		UpdateUtil.getInstance().checkHardFile(response, device)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HardFileCheckAction(this, device, response), new HardFileCheckErrorAction(this));

	}
	
	/**
	 * App updates always download; a device update whose ETag file is already downloaded installs
	 * at once instead. Always returns true.
	 */
	private boolean handleUpdate(boolean isSoft, QueryUpdateResponse response ) {
		if(isSoft){
			DownloadFileListener softListner=new SoftDownloadListener(this,response) ;
			this.downloadFile(true, response.url, softListner);
		}else{
			if(UpdateUtil.getInstance().isDownloaded(false, response.ETag)){
				installUpdate(response.ETag, response.getHardVerCode());
			}else{
				HardDownloadListener hardListener=new HardDownloadListener(this,response);
				this.downloadFile(false, response.url, hardListener);
			}
		}
		return true;
	}
	
	final void showSoftUpdateDialog(final QueryUpdateResponse response){
		// upgradeType 2 asks the user, 3 marks the check done and reports no update, and any other
		// value does nothing.
		switch(response.upgradeType){
			case 2:
				view.showDialog(
						resources.getString(R.string.update_notify_dlg_title_soft),
						resources.getString(R.string.update_notify_dlg_nonforce_soft_content),
						response.versionInfo,
						false,
						new SoftUpdateDialogListener(this, response));
				break;
			case 3:
				markSoftChecked();
				view.onNoUpdate();
				break;
		}
	}
	
	final void showHardUpdateDialog(final XLDevice device, final QueryUpdateResponse response){
		switch(response.upgradeType){
			case 2:
				this.view.showDialog(
						resources.getString(R.string.update_notify_dlg_title_hard),
						resources.getString(R.string.update_notify_dlg_nonforce_hard_content),
						response.versionInfo,
						false,
						new HardUpdateDialogListener(this, device, response));
				break;
			case 3:
				view.onNoUpdate();
				break;
		}
		
	}


	/**
	 * The same fetch and cancel listeners are shared by the page action listener and the dialog
	 * listener; any exception from showDialog is only logged.
	 */
	private void forceHardUpdate(final XLDevice device,final QueryUpdateResponse response){
		HardFetchListener fetchListener = new HardFetchListener(this, device, response);

		HardCancelListener cancelListener = new HardCancelListener(this);

		HardPageActionListener pageActionListener = new HardPageActionListener(this, response, fetchListener, cancelListener);
		try {
			this.view.showDialog(
					resources.getString(R.string.update_notify_dlg_title_hard),
					resources.getString(R.string.update_notify_dlg_force_hard_content),
					response.versionInfo,
					true,
					new ForceHardUpdateDialogListener(this, response, device, fetchListener, cancelListener, pageActionListener));
		} catch (Exception e) {
			XLLog.e(TAG, "_forceHardUpdate ->" + e.getMessage());
		}
		
	}
	

	private boolean isSameDownloadUrl(final DownLoadFile task, final String url){
		boolean isTheSame = false;
		
		// False when either side is null; otherwise the task URL and url are compared with
		// TextUtils.equals.
		if(task != null && url != null){
			XLLog.info(TAG, String.format("task.url: %s, \nresp.url : %s", task.getFileUrl(), url));
			isTheSame = TextUtils.equals(task.getFileUrl(), url);
		}
		
		return isTheSame;
	}

	private void forceSoftUpdate(final QueryUpdateResponse response){
		// 监听传输状态
		SoftTransferListener softListner = new SoftTransferListener(this, response);
		this.view.showDialog(
				resources.getString(R.string.update_notify_dlg_title_soft),
				resources.getString(R.string.update_notify_dlg_force_soft_content),
				response.versionInfo,
				true,
				new ForceSoftUpdateDialogListener(this, response, softListner));
	}
	
	
	
	
	
	
	
	

	final void downloadFile(boolean isSoft, String url, DownloadFileListener downloadFileListener) {
		if (NetworkUtil.isWifiConnected(context)) {
			// The contains check keeps a listener registered once when the same download is
			// retried.
			if(!downloadTasks.contains(downloadFileListener)){
				downloadTasks.add(downloadFileListener);
			}
			UpdateUtil.download(url, downloadFileListener);
		} else {
			// 弹出非wifi情况下的警告框
			this.view.showDialog(
					resources.getString(R.string.update_download_dlg_title_not_wifi),
					resources.getString(R.string.update_download_dlg_content_not_wifi),
					null,
					false,
					new NotWifiDialogListener(this, url, downloadFileListener));
		}
	}
	
	private void installDownloadedFile(String etag) {
		// Uses the app-file path (true) for this ETag; a null path is reported through showError
		// instead of installing.
		String file = UpdateUtil.getInstance().getFilePath(true, etag);
		
		if(file == null){
			view.showError("file path null");
		}else{
			view.installApk(UpdateUtil.getInstance().getFilePath(true, etag));
		}
		
	}
	
	private void installUpdate(String etag, int hardVersion){
		// The device install path and a temp path both come from the ETag; FlashListener and
		// UpgradeCallback receive this presenter for the progress and result of the upgrade.
		String installAddress = UpdateUtil.getInstance().getFilePath(false, etag);
		String tempAddress = UpdateUtil.getInstance().getTempFilePath(etag);
		UpgradeCallback upgradeCallback = new UpgradeCallback(this);

		FlashListener flashListener = new FlashListener(this);

		UpdateUtil.getInstance();
		UpdateUtil.upgradeHardware(installAddress, tempAddress, hardVersion, flashListener, upgradeCallback);

	}
	
	/**
	 * Runs the same file check as the non-forced device path, but routes the result to the
	 * HardFetch actions used by the forced flow.
	 */
	final void fetchHardUpdate(final XLDevice device, final QueryUpdateResponse response){
		UpdateUtil.getInstance().checkHardFile(response, device)
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new HardFetchResultAction(this), new HardFetchErrorAction(this));
		
		
	}

}

/*
 * Reads the current device's box space and sends it a new download path. Both methods act on
 * XZBDeviceManager's current device and report through the listener, with an early failure when no
 * device is set. setDownloadPath rebuilds a full settings request from the response cached under
 * the device id, changing only the path. The cache must therefore already hold that device's
 * settings. The request runs on the io scheduler and its result is delivered on the main thread.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload.downloadpathsetting;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XL9XZBDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadSettingResponse;
import com.cyvolio.timealbum.net.task.RemoteDownload.RemoteDownloadSettingReqTask;
import com.cyvolio.timealbum.ui.mine.auto_backup.ChoosePartitionFragment;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadPathPresenter {
	private IDownloadPathSettingView mIView;

	public DownloadPathPresenter(IDownloadPathSettingView view) {
		mIView = view;
	}

	/**
	 * Reports synchronously. It passes null when there is no current device, and assumes the
	 * device is an XL9XZBDevice, since the cast throws otherwise.
	 */
	public void fetchRemoteDownloadBoxSpace(final ChoosePartitionFragment.FetchRemoteDownloadBoxSpaceListener listener) {
		XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (xlDevice == null) {
			listener.onFetchSpaces(null);
			return;
		}
		listener.onFetchSpaces(((XL9XZBDevice) xlDevice).getBoxSpace());
	}

	public void setDownloadPath(final String letter, final ChoosePartitionFragment.SetDownloadPathListener listener) {
		final XLDevice xlDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (xlDevice == null) {
			listener.onSetFail("未关联设备");
			return;
		}

		RemoteDownloadSettingReqTask task = new RemoteDownloadSettingReqTask(xlDevice.getPeerId());
		// The cache is keyed by device id, while the request is addressed by peer id.
		RemoteDownloadSettingResponse response = RemoteDownloadSettingResponse.cacheInstance.get(xlDevice.getDeviceid());

		if (response == null) {
			listener.onSetFail("请求数据异常，请重试");
			return;
		}


		// Each cached setting is copied back into the request so that sending it leaves every
		// setting except the path as it was.
		task.setMaxTaskCount(response.maxRunTaskNumber);
		task.setDownloadSpeedLimit(response.downloadSpeedLimit);
		task.setAutoDownloadSubtitle(response.autoDlSubtitle == 1);
		task.setAutoOpenLixian(response.autoOpenLixian == 1);
		task.setAutoOpenVip(response.autoOpenVip == 1);
		task.setEndLimitSpeedTime(response.slEndTime);
		task.setStartLimitSpeedTime(response.slStartTime);
		task.setSyncRange(response.syncRange);
		task.setUploadSpeedLimit(response.uploadSpeedLimit);
		task.setDownloadPath(letter);

		task.getObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RemoteDownloadSettingResponse>() {
					@Override
					public void call(RemoteDownloadSettingResponse response) {
						// The listener gets the path the device returns, before the manager
						// reloads its parameters for the same peer.
						listener.onSetSuccess(response.defaultPath);
						RemoteDownloadManger.getInstance().updateRemoteDownloadParams(xlDevice.getPeerId());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						listener.onSetFail("请求异常，请重试");
					}
				});
	}
}

/*
 * Presenter that, when onCancelled is called and the current device is in local-only mode, loads
 * the album list on an io thread through AlbumListLoader and delivers the result on the main
 * thread to AlbumListSubscriber. Otherwise it shows an offline toast.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BackupChooseAlbumPresenterImpl implements ChooseAlbumCallback {

	private static final String TAG = BackupChooseAlbumPresenterImpl.class.getSimpleName();

	AlbumListView view;

	public BackupChooseAlbumPresenterImpl(AlbumListView view) {
		this.view = view;
	}

	@Override
	public void onCancelled() {
		XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();
		if (currentDevice != null && currentDevice.isLocalOnlyMode()) {
			// just(true) is only a trigger value; the map step does the actual loading off the
			// main thread.
			Observable.just(true)
					.subscribeOn(Schedulers.io())
					.map(new AlbumListLoader(this))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new AlbumListSubscriber(this));
		} else {
			view.showToast2("设备离线，未能发起请求");
		}
	}

	@Override
	public void onConfirmed(ChooseAlbumConfigure configure) {

	}
}

/*
 * Sends the DLNA switch request for the current device and sends its start, success and error
 * events to small subscriber classes, each holding the mode and callback.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSsdpSettingRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发送DLNA相关请求
 */
public class DlnaControllerImpl implements DlnaController {

	public DlnaPresenter presenter;

	public DlnaControllerImpl(DlnaPresenter presenter) {
		this.presenter = presenter;
	}

	/**
	 * The upstream subscribeOn(io) runs the request off the main thread. The later
	 * subscribeOn(mainThread) makes StartSubscriber's loading message run on the main thread.
	 * Results and errors arrive on the main thread.
	 */
	@Override
    public void sendDlnaRequest(final DlnaSettingActivity.DlnaSettingCallback callback, final int mode){

        (new DevSsdpSettingRequest(XZBDeviceManager.getInstance().getCurrentDevice(), mode))
        	.getObservable()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(new StartSubscriber(this, mode, callback))
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SuccessSubscriber(this, mode, callback),
                    new ErrorSubscriber(this, mode, callback));
    }
}

/*
 * Sends Samba switch and password requests to XZBDeviceManager's current device and reports the
 * outcome through the listener passed in. Each method first checks network availability. Without a
 * network it posts a task that reports code -5 two seconds later and sends nothing. Otherwise the
 * request observable runs on the io scheduler, while its subscribe-time action and its results run
 * on the main thread. Success or error goes to the matching action class, which carries the mode
 * and callback.
 */
package com.cyvolio.timealbum.ui.mine.samba;

import android.os.Handler;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbPwdRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSmbSettingRequest;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SambaDeviceRequester implements SambaService {

    /**
     * The handler is created along with the requester, so the requester must be built on a thread
     * with a Looper; the delayed no-network tasks run on that thread.
     */
    private Handler handler = new SambaHandler(SambaDeviceRequester.this);

    @Override
    public void toggleSamba(final SambaActivity.SambaToggleListener callback, final int mode) {
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getInstance())) {
            handler.postDelayed(new NetworkRetryRunnable(SambaDeviceRequester.this, mode, callback), 2000);
            return;
        }

        DevSmbSettingRequest smbSetting = new DevSmbSettingRequest(XZBDeviceManager.getInstance().getCurrentDevice(), mode);
        // The first subscribeOn puts the request on io. The second makes the doOnSubscribe
        // progress action run on the main thread, so it can touch the UI. observeOn delivers
        // results and errors on the main thread.
        smbSetting.getObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new SettingProgressAction(SambaDeviceRequester.this, mode, callback))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SettingSuccessAction(SambaDeviceRequester.this, mode, callback),
                        new SettingErrorAction(SambaDeviceRequester.this, mode, callback));
    }

    @Override
    public void changePassword(String startChangePwd, final SambaActivity.SambaPasswordListener callback) {
        if (!NetworkUtil.isNetworkAvailable(TimeAlbumApplication.getInstance())) {
            handler.postDelayed(new PasswordNetworkRetryRunnable(SambaDeviceRequester.this, callback), 2000);
            return;
        }

        DevSmbPwdRequest smbPwd = new DevSmbPwdRequest(XZBDeviceManager.getInstance().getCurrentDevice(), startChangePwd);
        smbPwd.getObservable().subscribeOn(Schedulers.io())
                .doOnSubscribe(new NoOpProgressAction(SambaDeviceRequester.this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PasswordSuccessAction(SambaDeviceRequester.this, callback),
                        new PasswordErrorAction(SambaDeviceRequester.this, callback));
    }

}

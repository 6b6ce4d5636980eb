/*
 * Fetches a photo-album listing from the current device. After checking the path, it subscribes to
 * the device request on an IO thread and delivers results on the main thread to the success or
 * error action. It then shows a cancelable loading dialog whose cancel unsubscribes. With no
 * device, or one not in local-only mode, it only shows a toast.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.text.TextUtils;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevGetPhotoAlbumRequest;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoAlbumPresenterImpl implements PhotoAlbumPresenter {


    PhotoAlbumView view;

    public PhotoAlbumPresenterImpl(PhotoAlbumView view) {
        this.view = view;
    }

    @Override
    public void loadAlbum(String path) {
        // An empty path or one ending in "/" throws, e.g. "/album/" is rejected while "/album"
        // passes.
        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
            throw new IllegalArgumentException("path invalid:" + path);
        }

        XLDevice currentDevice = XZBDeviceManager.getInstance().getCurrentDevice();

        if (currentDevice != null && currentDevice.isLocalOnlyMode()) {
            Subscription subscription = currentDevice.getPhotoAlbum(path, DevGetPhotoAlbumRequest.PhotoAlbumMode.BothFilePathThumb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AlbumSuccessAction(this), new AlbumErrorAction(this));

            // Shown after subscribing so the cancel listener can hold the subscription; the
            // success and error actions close this dialog.
            view.showLoading("加载中...", true).setOnCancelListener(new CancelListener(this, subscription));
        } else {
            view.showToast("设备离线，请重试");
        }
    }
}

/*
 * Success callback for the album request. It casts each emitted item to the album response, closes
 * the loading dialog, then passes the response to the view, which decides how to handle a nonzero
 * rtn.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetPhotoAlbumResponse;

import rx.functions.Action1;

class AlbumSuccessAction implements Action1 {
    final PhotoAlbumPresenterImpl presenter;

    AlbumSuccessAction(PhotoAlbumPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Object o) {
        DevGetPhotoAlbumResponse response = (DevGetPhotoAlbumResponse)o;
        onSuccess(response);

    }

    public void onSuccess(DevGetPhotoAlbumResponse response) {
        // The loading dialog is closed first, so it goes away even when showAlbum only shows a
        // toast for a failed rtn.
        presenter.view.dismissLoading();
        presenter.view.showAlbum(response);
    }
}

/*
 * Error callback for the album request: it casts what it receives to a Throwable, closes the
 * presenter's loading dialog, then shows a fixed failure toast.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import rx.functions.Action1;

class AlbumErrorAction implements Action1 {
    final PhotoAlbumPresenterImpl presenter;

    AlbumErrorAction(PhotoAlbumPresenterImpl presenter) {
        this.presenter = presenter;
    }
    @Override
    public void call(Object o) {
        onError((Throwable)o);
    }

    public void onError(Throwable error) {
        presenter.view.dismissLoading();

        presenter.view.showToast("失败");
    }
}

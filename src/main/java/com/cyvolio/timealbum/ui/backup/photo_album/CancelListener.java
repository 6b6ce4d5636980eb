/*
 * Stops an album request that is still running. When the user cancels the loading dialog, it
 * unsubscribes the held subscription, so the success and error actions no longer receive that
 * request's result.
 */
package com.cyvolio.timealbum.ui.backup.photo_album;

import android.content.DialogInterface;

import rx.Subscription;

class CancelListener implements DialogInterface.OnCancelListener {

    final PhotoAlbumPresenterImpl presenter;

    final Subscription subscription;

    CancelListener(PhotoAlbumPresenterImpl presenter, Subscription subscription) {
        this.presenter = presenter;
        this.subscription = subscription;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        subscription.unsubscribe();
    }
}

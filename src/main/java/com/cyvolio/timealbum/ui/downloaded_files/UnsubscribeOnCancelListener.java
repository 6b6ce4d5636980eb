/*
 * Cancels the given Rx subscription when its dialog is cancelled, so a pending result is not
 * delivered after the user backs out.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import android.content.DialogInterface;

import rx.Subscription;

class UnsubscribeOnCancelListener implements DialogInterface.OnCancelListener {
    final DownloadedFilePresenterImpl presenter;
    final Subscription subscription;

    UnsubscribeOnCancelListener(DownloadedFilePresenterImpl presenter, Subscription subscription) {
        this.presenter = presenter;
        this.subscription = subscription;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Unsubscribing stops delivery to the subscriber.
        subscription.unsubscribe();
    }
}

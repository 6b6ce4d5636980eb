/*
 * Button listener for the cache tip dialog: it starts CacheActivity from the application's current
 * activity, then dismisses the dialog that was clicked.
 */
package com.cyvolio.timealbum.download.newimpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.cache.CacheActivity;

class CacheDialogClickListener implements DialogInterface.OnClickListener {

    final FileSyncManager manager;

    CacheDialogClickListener(FileSyncManager manager) {

        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CacheActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
        dialog.dismiss();
    }
}

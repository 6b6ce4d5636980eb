/*
 * Dialog button handler that dismisses the dialog and starts the player, but skips startPlayer
 * while the player view shows its first-loading screen; the string argument names the caller.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;

class StartPlayerClickListener implements DialogInterface.OnClickListener {
    final VodPlayerActivity activity;

    StartPlayerClickListener(VodPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (!this.activity.mVodPlayerView.isFirstLoadingShown()) {
            this.activity.startPlayer("DialogInterface.OnClickListener");
        }
    }
}

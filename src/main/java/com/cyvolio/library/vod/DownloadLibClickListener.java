/*
 * Handles the confirm button of the dialog that offers to download the player libraries. It
 * registers the activity's receiver for the result broadcast, tells the user that the download has
 * started, and starts it with the activity's URL and listener.
 */
package com.cyvolio.library.vod;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.vod.libscomponent.VodPlayerDownloadManager;

class DownloadLibClickListener implements DialogInterface.OnClickListener{
    final VodPlayerActivity activity;

    DownloadLibClickListener(VodPlayerActivity activity) {
      this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
      // Dismissed first, so the dialog closes whether or not a download starts.
      dialog.dismiss();
      // With no download URL the dialog just closes.
      if (this.activity.mLibDownloadUrl != null)
      {
        // A local broadcast reaches the receiver only when its action equals this string exactly,
        // spelling included.
        IntentFilter intentFilter = new IntentFilter("action_xl_downlaod_playerlib");
        // The receiver is registered before the download starts so its result broadcast is not
        // missed.
        LocalBroadcastManager.getInstance(this.activity).registerReceiver(this.activity.mLibDownloadReceiver, intentFilter);
        this.activity.showToast(R.string.vod_lib_download_downloading, Toast.LENGTH_LONG);
        // Progress and results go to the activity's listener. The activity's receiver gets the
        // broadcast registered above.
        VodPlayerDownloadManager.startDownload(this.activity, this.activity.mLibDownloadUrl, this.activity.mDownloadManagerListener);
      }
    }
  }

/*
 * Listens for the player-library download broadcast. On a successful result while player params
 * exist, it marks the params valid, loads the library, starts playback and runs the post-resume
 * setup.
 */
package com.cyvolio.library.vod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cyvolio.library.utils.XLLog;

class LibDownloadReceiver extends BroadcastReceiver{
    final VodPlayerActivity activity;

    LibDownloadReceiver(VodPlayerActivity activity) {
      this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
      if (intent == null) return;
      if (intent.getAction().equals("action_xl_downlaod_playerlib"))
      {
        if ((intent.getBooleanExtra("extraBoolean_PlayerResult", false)) && 
          (this.activity.mVodPlayerParams != null)) {
          XLLog.d(VodPlayerActivity.TAG, "mLibDownloadReceiver.onreceive");
          this.activity.mPlayParamsValid = true;
          this.activity.loadLibAndStartPlayVideo();
          this.activity.initAfterActivityResume();
        }

        // Unregisters after the first matching broadcast, whether it succeeded or not, so later
        // broadcasts on this action are not received.
        LocalBroadcastManager.getInstance(this.activity).unregisterReceiver(this.activity.mLibDownloadReceiver);
      }
    }
  }

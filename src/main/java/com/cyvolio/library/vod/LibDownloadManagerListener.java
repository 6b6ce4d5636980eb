/*
 * Receives the player-library download manager's outcomes and maps the two failures, no SD card
 * and an invalid download manager, to finishForLibDownloadError with separate messages.
 */
package com.cyvolio.library.vod;

import com.cyvolio.timealbum.R;
import com.cyvolio.library.vod.libscomponent.VodPlayerDownloadManager;

class LibDownloadManagerListener implements VodPlayerDownloadManager.VodDownloadManagerListener {
    final VodPlayerActivity activity;

    LibDownloadManagerListener(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public void onSDCardNotExit()
    {
      this.activity.finishForLibDownloadError(R.string.vod_lib_download_no_sdcard_error);
    }

    public void onDownloadManagerNotValid()
    {
      this.activity.finishForLibDownloadError(R.string.vod_lib_download_download_manager_invalid);
    }

    /**
     * Does nothing, so a download already running does not finish the activity.
     */
    public void onAlreadyDownloading()
    {
    }
  }

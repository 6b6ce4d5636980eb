/*
 * Gives the media player proxy a new surface on request, releasing the activity's old surface
 * before creating its replacement, and always selects the soft player type.
 */
package com.cyvolio.library.vod;

import android.view.SurfaceView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

class MediaPlayerCallback implements MediaPlayerProxy.Callback{
    final VodPlayerActivity activity;

    MediaPlayerCallback(VodPlayerActivity activity)
    {
      this.activity = activity;
    }

    public SurfaceView onRecreateSurface()
    {
      XLLog.d(VodPlayerActivity.TAG, "func onRecreateSurface enter");
    	
      this.activity.releaseSurfaceView();
      return this.activity.createSurfaceView();
    }
    
    public MediaPlayerProxy.MediaPlayerType onGetPlayerType() {
		return MediaPlayerProxy.MediaPlayerType.MediaPlayer_SoftPlayer;
	}
  }

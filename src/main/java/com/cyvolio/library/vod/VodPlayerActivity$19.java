package com.cyvolio.library.vod;

import android.view.SurfaceView;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

class VodPlayerActivity$19 implements MediaPlayerProxy.Callback{
    final VodPlayerActivity activity;

    VodPlayerActivity$19(VodPlayerActivity paramVodPlayerActivity)
    {
      this.activity = paramVodPlayerActivity;
    }

    public SurfaceView onRecreateSurface()
    {
      XLLog.d(VodPlayerActivity.TAG, "func onRecreateSurface enter");
    	
      // The old surface is released before a new one is returned.
      this.activity.releaseSurfaceView();
      return this.activity.createSurfaceView();
    }
    
    public MediaPlayerProxy.MediaPlayerType onGetPlayerType() {
		// Always selects the software player.
		return MediaPlayerProxy.MediaPlayerType.MediaPlayer_SoftPlayer;
	}
  }

/*
 * Adapts an APlayerAndroid engine to the MediaPlayer-style API of OriginalMediaPlayer, so callers
 * can drive it like a platform player. The caller must call setDataSource before prepareAsync,
 * which opens the stored path. Readiness comes back asynchronously through the engine's
 * open-success callback, which fires the stored prepared listener, after which start begins
 * playback. The engine's buffer callbacks become MEDIA_INFO events through the mBuffering flag,
 * which is shared with the listener code. Transport and query methods forward to the engine, and
 * release closes and then destroys it.
 */
package com.cyvolio.mediaplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.aplayer.aplayerandroid.APlayerAndroid;
import com.cyvolio.library.utils.XLLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class SoftMediaPlayerEx extends OriginalMediaPlayer {
    static String TAG = SoftMediaPlayerEx.class.getSimpleName();

    /**
     * Created once in the constructor and never replaced, so the null checks in later methods only
     * guard this field.
     */
    private APlayerAndroid mAPlayerAndroid;
    /**
     * Set by setDataSource and read by prepareAsync; stays null until a path is given.
     */
    private String mVideoPath;
    private SurfaceHolder mSurfaceHolder = null;
    MediaPlayer.OnCompletionListener mCompletionListener;
    MediaPlayer.OnPreparedListener mPreparedListener;
    /**
     * True between a BUFFERING_START and the matching BUFFERING_END, so each start is reported
     * once per buffering episode.
     */
    boolean mBuffering = false;

    public SoftMediaPlayerEx() {
        XLLog.d(TAG, "SoftMediaPlayerEx enter");
        mAPlayerAndroid = new APlayerAndroid();
        // Applied once per instance, before any listener is registered or any file is opened.
        mAPlayerAndroid.SetConfig(209, "1");

        mAPlayerAndroid.setOnOpenSuccessListener(new APlayerAndroid.OnOpenSuccessListener() {
            @Override
            public void onOpenSuccess() {
                XLLog.d(TAG, "setOnOpenSuccessListener");
                // Without a prepared listener, the open completes silently and nothing else tells
                // the caller that start may be called.
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(SoftMediaPlayerEx.this);
                }
            }
        });

        mAPlayerAndroid.setOnBufferListener(new APlayerAndroid.OnBufferListener() {
            @Override
            public void onBuffer(int progress) {
                XLLog.d(TAG, "onBuffer i = " + progress);
                // Example: with the flag clear, progress 30 sends BUFFERING_START and sets the
                // flag. A later 50 sends READY_PLAY_PERCENT with 49. Then 100 sends BUFFERING_END
                // and clears the flag. A 100 with the flag clear sends nothing, and the first
                // non-100 value is never sent as a percent.
                if (progress != 100) {
                    if (!mBuffering) {
                        mBuffering = true;
                        if (mInfoListener != null) {
                            mInfoListener.onInfo(SoftMediaPlayerEx.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        }
                    } else if (mInfoListener != null) {
                        // reports buffering progress
                        mInfoListener.onInfo(SoftMediaPlayerEx.this, MediaPlayerProxy.MEDIA_INFO_READY_PLAY_PERCENT, (progress - 1));
                    }
                }
                else if (mBuffering) {
                    mBuffering = false;
                    if (mInfoListener != null) {
                        mInfoListener.onInfo(SoftMediaPlayerEx.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                    }
                }
            }
        });

        mAPlayerAndroid.setOnPlayStateChangeListener(new APlayerAndroid.OnPlayStateChangeListener() {
            @Override
            public void onPlayStateChange(int param1, int param2) {
                XLLog.d(TAG, "onPlayStateChange param1 = " + param1 + " param2 =" + param2);
                if (param1 == 0) {
                    if (param2 == 6 && mCompletionListener != null) {
                    }
                }
            }
        });

    }

    @Override
    public void setAudioStreamType(int streamType) {

    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        // With no data source set this does nothing, and no prepared callback follows.
        if (mAPlayerAndroid != null && mVideoPath != null) {
            // Only starts the open; the prepared listener runs later from onOpenSuccess, not from
            // this call.
            mAPlayerAndroid.Open(mVideoPath);
        }
    }

    @Override
    public void setDataSource(String path) throws IllegalStateException, IllegalArgumentException, SecurityException, IOException {
        mVideoPath = path;
    }

    @Override
    public void release() {
        XLLog.d(TAG, "release enter");
        if (mAPlayerAndroid != null) {
            // The engine is closed before it is destroyed.
            mAPlayerAndroid.Close();
            mAPlayerAndroid.Destroy();
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 when there is no engine, so callers see the start of the media.
        int position = 0;
        if (mAPlayerAndroid != null) {
            position = mAPlayerAndroid.GetPosition();
            XLLog.d(TAG, "position=" + position);
        }
        return position;
    }

    @Override
    public int getDuration() {
        if (mAPlayerAndroid != null) {
            return mAPlayerAndroid.GetDuration();
        }
        // -1 stands for an unknown duration when there is no engine.
        return -1;
    }

    @Override
    public int getVideoWidth() {
        if (mAPlayerAndroid != null) {
            return mAPlayerAndroid.GetVideoWidth();
        }
        // Falls back to 1 rather than 0 when there is no engine, and getVideoHeight does the same.
        return 1;
    }

    @Override
    public int getVideoHeight() {
        if (mAPlayerAndroid != null) {
            return mAPlayerAndroid.GetVideoHeight();
        }
        return 1;
    }

    @Override
    public boolean isPlaying() {
        if (mAPlayerAndroid != null) {
            int state = mAPlayerAndroid.GetState();
            // Only engine states 4 and 5 count as playing; every other state, and a missing
            // engine, gives false.
            if (state == 4 || state == 5) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (mAPlayerAndroid != null) {
            mAPlayerAndroid.Pause();
        }
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        XLLog.d(TAG, "seekTo " + msec);
        if (mAPlayerAndroid != null) {
            mAPlayerAndroid.SetPosition(msec);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {

    }

    @Override
    public void setDisplay(SurfaceView sv) {
        XLLog.d(TAG, "setDisplay(SurfaceView sv) enter");
        if (mAPlayerAndroid != null) {
            XLLog.d(TAG, "setDisplay(SurfaceView sv) enter mAPlayerAndroid != null");
            // A null view is only logged, and any view set earlier stays attached to the engine.
            if (sv == null) {
                XLLog.d(TAG, "setDisplay(SurfaceView sv) enter sv == null");
            } else {
                mAPlayerAndroid.SetView(sv);
                XLLog.d(TAG, "setDisplay(SurfaceView sv) sv != null");
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // The holder is touched only when the value changes, so repeated calls with the same flag
        // do nothing.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            if (mSurfaceHolder != null) {
                mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying);
            }
        }
    }

    @Override
    public void start() throws IllegalStateException {
        if (mAPlayerAndroid != null) {
            mAPlayerAndroid.Play();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mAPlayerAndroid != null) {
            mAPlayerAndroid.Close();
        }
    }

    @Override
    public ArrayList<Map<String, String>> getSubtitleList() {
        if (mAPlayerAndroid != null) {
            // The engine's reply is only logged; in both branches the caller gets a new empty
            // list.
            String subtitleList = mAPlayerAndroid.GetConfig(505);
            XLLog.d(TAG, "subtitleList=" + subtitleList);
            ArrayList<Map<String, String>> subtitles = new ArrayList<Map<String, String>>();
            return subtitles;
        }
        return new ArrayList<Map<String, String>>();
    }

    @Override
    public ArrayList<Map<String, String>> getAudioTrackList() {
        if (mAPlayerAndroid != null) {
            // As with subtitles, the engine string is logged and a new empty list is returned.
            String audioTrackList = mAPlayerAndroid.GetConfig(402);
            XLLog.d(TAG, "audioTrackList=" + audioTrackList);
            ArrayList<Map<String, String>> audioTracks = new ArrayList<Map<String, String>>();
            return audioTracks;
        }
        return new ArrayList<Map<String, String>>();
    }

    private boolean mScreenOnWhilePlaying = false;
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    /**
     * Package-private so the anonymous buffer listener in the constructor can read it; null means
     * buffering events are dropped.
     */
    MediaPlayer.OnInfoListener mInfoListener;
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;
    private MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener;

    @Override
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mVideoSizeChangedListener = listener;
    }

}

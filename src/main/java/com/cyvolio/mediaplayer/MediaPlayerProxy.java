/*
 * Wraps one of two inner players behind the standard MediaPlayer interface, picking either the
 * system player or a native software player from a callback, device and path rules, and whether
 * the native libraries loaded. The proxy tracks its own playback state in mMPState and checks each
 * call against it in verifyState before forwarding to mInnerPlayer. setDataSource creates the
 * inner player. Preparation waits until the display surface exists, so surfaceCreated triggers
 * prepareAsync for a source that is still INITIALIZED. Inner-player events pass through private
 * listeners that update the state and re-send them to the client with the proxy as the source. On
 * a data-source or playback error the proxy first tries to rebuild itself on the software player
 * before telling the client.
 */
package com.cyvolio.mediaplayer;

import android.annotation.TargetApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyvolio.library.utils.XLLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class MediaPlayerProxy extends MediaPlayer {

    static final String TAG = MediaPlayerProxy.class.getSimpleName();

    public static final String VERSION = "2.1.3.19";

    public static final String NATIVE_LIBRARY_VERSION = "2.1.3.16";
    /**
     * Only CPU_ABI_ARMV7A is compared, in isSoftPlayerNenoSupported. These fields are public and
     * not final, so other code may reassign them.
     */
    public static String CPU_ABI_ARMV7A = "armeabi-v7a";
    public static String CPU_ABI_ARM = "armeabi";
    public static String CPU_ABI_X86 = "x86";
    public static String CPU_ABI_MIPS = "mips";
    /**
     * Guards loadLibraries so its body runs at most once per process, whether loading succeeded or
     * not.
     */
    private static boolean HAVE_LOAD = false;
    /**
     * Set once the inner player has been handed a display, and cleared by reset.
     */
    private boolean mInnerDisplaySet = false;
    /**
     * Tracks whether the holder's surface currently exists; _prepare and _prepareAsync do nothing
     * while it is false.
     */
    boolean mIsSurfaceCreated = false;
    /**
     * False means a size stored by changeVideoSize still has to be pushed to the inner player;
     * _prepare pushes it and sets this to true.
     */
    private boolean mSetVideoSize = false;
    /**
     * The all-ones value marks "no stream type set yet", in which case preparation falls back to
     * AudioManager.STREAM_MUSIC.
     */
    private int mAudioStreamType = 0xFFFFFFFF;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private SurfaceHolder mHolder = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Chosen player kind. Once resolved in createInnerPlayer it keeps its value across reset and
     * release, so later inner players use the same kind unless tryChangeToSoftPlayer overrides it.
     */
    MediaPlayerType mPlayerTypeHint = MediaPlayerType.MediaPlayer_Undefined;
    /**
     * Null until setDataSource creates it, and again after release.
     */
    OriginalMediaPlayer mInnerPlayer = null;

    /**
     * Changed only in createInnerPlayer: true when the software player was built. setDisplay reads
     * it to pick the surface type, and tryChangeToSoftPlayer reads it to avoid switching twice.
     */
    boolean isUseUPlayer = false;
    public static final int MEDIA_INFO_READY_PLAY_PERCENT = 1021;


    public enum MediaPlayerType
    {
        MediaPlayer_Undefined,
        MediaPlayer_System,
        MediaPlayer_SoftPlayer,
    }

    /**
     * The values are distinct bits.
     */
    public class SubtiteType
    {
        // base type
        public static final int NONE = 0;
        public static final int INNERTEXT = 1;
        public static final int INNERBITMAP = 2;
        public static final int OUTERTEXT = 4;
        public static final int OUTERBITMAP = 8;
    }

    /**
     * Client hooks: onGetPlayerType is asked only while the hint is still undefined, and
     * onRecreateSurface supplies a fresh view when switching to the software player.
     */
    public interface Callback
    {
        // get the right player type ,you should setup MediaPlayerType.MediaPlayer_SoftPlayer/MediaPlayerType.MediaPlayer_System
        public MediaPlayerType onGetPlayerType();
        // 当发生异常播放,切换到软解播放器时候需要切换surface使用一个新的surface
        public SurfaceView onRecreateSurface();
    }
    /**
     * Mirrors the platform player's states. The numbers are not in state order (END is 8,
     * PLAYBACKCOMPLETED 9), so compare them only for equality.
     */
    public class MPS
    {
        public static final int ERROR = -1;
        public static final int UNINITIALIZED = 0;
        public static final int IDLE = 1;
        public static final int INITIALIZED = 2;
        public static final int PREPARING = 3;
        public static final int END = 8;
        public static final int PREPARED = 4;
        public static final int STARTED = 5;
        public static final int PAUSED = 6;
        public static final int STOPPED = 7;
        public static final int PLAYBACKCOMPLETED = 9;
        public static final int SEEKING = 10;
    }

    /**
     * Action codes used only as switch keys in verifyState.
     */
    private class MPAction
    {
        public static final int GETCURRENTPOSITION = 30;
        public static final int GETDURATION = 35;
        public static final int GETVIDEOHEIGHT = 40;
        public static final int GETVIDEOWIDTH = 45;
        public static final int ISPLAYING = 50;
        public static final int PAUSE = 55;
        public static final int PREPARE = 60;
        public static final int PREPAREASYNC = 65;
        public static final int RELEASE = 70;
        public static final int RESET = 75;
        public static final int SEEKTO = 80;
        public static final int SETAUDIOSTREAMTYPE = 85;
        public static final int SETDATASOURCE = 90;
        public static final int START = 95;
        public static final int STOP = 100;
    }
    /**
     * mMPState is what verifyState checks; mMPLastState holds the state to restore when a seek
     * completes.
     */
    int mMPState = MPS.UNINITIALIZED;
    int mMPLastState = MPS.UNINITIALIZED;
    /**
     * Kept after reset and release so tryChangeToSoftPlayer can reopen the same source.
     */
    String mPath = null;

    /**
     * Takes ownership of the given inner player and releases it off the calling thread.
     */
    static class ReleaseAsyncTask extends AsyncTask<Void, Void, Void> {

        private OriginalMediaPlayer mPlayer;

        public ReleaseAsyncTask(OriginalMediaPlayer player) {
            mPlayer = player;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Dropping the reference lets the player be collected while the task object lives on.
            mPlayer.release();
            mPlayer = null;
            return null;
        }
    }
    /**
     * Starts IDLE with no inner player; the inner player is built lazily by setDataSource, which
     * needs IDLE.
     */
    public MediaPlayerProxy() {
        super();
        mInnerPlayer = null;

        mHolder = null;
        mInnerDisplaySet = false;
        mPath = null;
        mMPState = MPS.IDLE;
        mMPLastState = MPS.IDLE;;
    }

    private void createInnerPlayer()
    {
        // Does nothing if an inner player already exists, so the player kind can change only after
        // release has cleared it.
        if (mInnerPlayer == null)
        {
            new PlayerChooser(mPath).addAlternative(new PlayerChooser.PlayerAlternative() {

                @Override
                public boolean rule(String filepath) {
                    // Accepts any path, so this single alternative is the whole choice.
                    return true;
                }

                @Override
                public void action() {
                    XLLog.d(TAG, "function action enter mPlayerTypeHint="+mPlayerTypeHint);
                    // Hint resolution order: a hint already set wins, then the callback's answer,
                    // then the model and path rules below, and finally a forced system player when
                    // the native libraries are not usable.
                    if ( mPlayerTypeHint == MediaPlayerType.MediaPlayer_Undefined && mCallback !=null)
                    {
                        mPlayerTypeHint = mCallback.onGetPlayerType();
                        XLLog.d(TAG, "mCallback.onGetPlayerType() is "+mPlayerTypeHint);
                    }

                    if ( mPlayerTypeHint == MediaPlayerType.MediaPlayer_Undefined)
                    {
                        // For example, a trailing space in "movie.mkv " is trimmed and upper-cased
                        // to "MOVIE.MKV", which matches ".MKV" when combined with a matching
                        // model. One listed model selects the software player for every path.
                        String model = Build.MODEL.toUpperCase();
                        String path = (mPath == null) ? "" : mPath.toUpperCase().trim();
                        boolean isMiModel = model.contains("MI 2") || model.contains("MI-ONE");
                        boolean isMkvOnMi = path.endsWith(".MKV") && isMiModel;
                        boolean isRmvbOnGtI9300 = model.equals("GT-I9300") && path.endsWith(".RMVB");
                        boolean isLenovoK900 = model.equals("LENOVO K900");
                        if ( isMkvOnMi || isRmvbOnGtI9300 || isLenovoK900) {
                            mPlayerTypeHint = MediaPlayerType.MediaPlayer_SoftPlayer;
                        } else {
                            mPlayerTypeHint = MediaPlayerType.MediaPlayer_System;
                        }
                    }
                    // Overrides even an explicit software-player hint from the callback, because
                    // the software player needs the native libraries.
                    if ( !InternalConfig.isSoFileOk) {
                        mPlayerTypeHint = MediaPlayerType.MediaPlayer_System;
                    }
                    // isUseUPlayer is set here to match the player actually built.
                    if ( mPlayerTypeHint == MediaPlayerType.MediaPlayer_System) {
                        mInnerPlayer = new SystemMediaPlayer();
                        isUseUPlayer = false;
                        XLLog.d("aaaa", "System MediaPlayer is created");
                    } else {
                        mInnerPlayer = new SoftMediaPlayerEx();
                        isUseUPlayer = true;
                        XLLog.d("aaaa", "UMediaPlayer is created");
                    }
                }
            }).decide();
            // The inner player reports to the proxy's private forwarders, never straight to the
            // client's listeners.
            mInnerPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mInnerPlayer.setOnCompletionListener(mCompletionListener);
            mInnerPlayer.setOnErrorListener(mErrorListener);
            mInnerPlayer.setOnInfoListener(mInfoListener);
            mInnerPlayer.setOnPreparedListener(mPreparedListener);
            mInnerPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
            mInnerPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);

        }
    }

    /**
     * Releases synchronously and leaves the holder callback and the state fields untouched, unlike
     * release().
     */
    private void _release()
    {
        if (mInnerPlayer != null)
        {
            mInnerPlayer.release();
            mInnerPlayer = null;
        }
    }

    /**
     * Mirrors the MediaPlayer state rules on the proxy's own state. Actions without a case, such
     * as RELEASE and RESET, are never rejected, and states not listed in a case, such as PREPARING,
     * pass that check.
     */
    private void verifyState(int action) throws IllegalStateException {
        boolean isIllegal = false;
        // Example: START while PREPARED passes, but START while STOPPED throws, because a stopped
        // player must be prepared again before it can start.
        switch(action)
        {
            case MPAction.GETCURRENTPOSITION:
                isIllegal = (mMPState==MPS.ERROR);
                break;
            case MPAction.GETDURATION:
                isIllegal = (mMPState==MPS.IDLE || mMPState == MPS.INITIALIZED || mMPState == MPS.ERROR || mMPState == MPS.END);
                break;
            case MPAction.GETVIDEOHEIGHT:
                isIllegal = (mMPState==MPS.ERROR);
                break;
            case MPAction.GETVIDEOWIDTH:
                isIllegal = (mMPState==MPS.ERROR);
                break;
            case MPAction.ISPLAYING:
                isIllegal = (mMPState==MPS.ERROR);
                break;
            case MPAction.PAUSE:
                isIllegal = (mMPState==MPS.IDLE || mMPState == MPS.INITIALIZED || mMPState==MPS.PREPARED || mMPState == MPS.STOPPED || mMPState == MPS.ERROR);
                break;
            case MPAction.PREPARE:
                isIllegal = !(mMPState == MPS.INITIALIZED || mMPState == MPS.STOPPED);
                break;
            case MPAction.PREPAREASYNC:
                isIllegal = !(mMPState == MPS.INITIALIZED || mMPState == MPS.STOPPED);
                break;
            case MPAction.SEEKTO:
                isIllegal = (mMPState==MPS.IDLE || mMPState == MPS.INITIALIZED || mMPState == MPS.STOPPED || mMPState == MPS.ERROR || mMPState == MPS.END);
                break;
            case MPAction.SETAUDIOSTREAMTYPE:
                isIllegal = (mMPState==MPS.ERROR);
                break;
            case MPAction.SETDATASOURCE:
                isIllegal = (mMPState != MPS.IDLE);
                break;
            case MPAction.START:
                isIllegal = (mMPState==MPS.IDLE || mMPState == MPS.INITIALIZED || mMPState == MPS.STOPPED || mMPState == MPS.ERROR || mMPState == MPS.END);
                break;
            case MPAction.STOP:
                isIllegal = (mMPState==MPS.IDLE || mMPState == MPS.INITIALIZED || mMPState == MPS.ERROR);
                break;
        }
        if (isIllegal)
            throw new IllegalStateException();
    }
    /* ---------------------------------------------------------------------------------------------
    *  function @TryChangeToSoftPlayer will try to change the new player type if could.
    * --------------------------------------------------------------------------------------------- */
    final boolean tryChangeToSoftPlayer() {
        XLLog.d(TAG, "function tryChangeToSoftPlayer enter");
        boolean ok = false;
        // Switches only from a non-software player, with a callback to supply a surface and with
        // the native libraries loaded.
        if ( !isUseSoftPlayer() && mCallback != null && InternalConfig.isSoFileOk) {
            // release() leaves the state END and reset() brings it back to IDLE, which
            // setDataSource below requires. Also, release() drops the old inner player so
            // createInnerPlayer builds a new one.
            release();
            reset();
            try {
                if (mCallback != null)
                {
                    // A null surface leaves the proxy IDLE with no inner player, and the method
                    // returns false.
                    SurfaceView surface = mCallback.onRecreateSurface();
                    if ( surface != null)
                    {
                        // Set before setDataSource so createInnerPlayer builds the software
                        // player, unless the libraries check forces system.
                        mPlayerTypeHint = MediaPlayerType.MediaPlayer_SoftPlayer;
                        setDisplay(surface, "tryChangeToSoftPlayer");
                        // If this fails, setDataSource calls back into this method. isUseUPlayer
                        // is now true, so that call returns false and an IOException comes back,
                        // which is caught below. ok stays false.
                        setDataSource(mPath);
                        ok = true;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }
    public boolean isUseSoftPlayer()
    {
        return isUseUPlayer;
    }
    public int getDataSourceSpeed() throws IllegalStateException
    {
        return mInnerPlayer.getDataSourceSpeed();
    }
    public int getState() {
        return mMPState;
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @changeVideoSize() applies the size now, or keeps it until the inner player exists.
    * ---------------------------------------------------------------------------------------------- */
    public void changeVideoSize(int w, int h) throws IllegalStateException {
        // Without an inner player the size is stored and applied later by _prepare; with one it is
        // applied at once and marked done.
        if (mInnerPlayer != null)
        {
            mInnerPlayer.changeVideoSize(w,h);
            mSetVideoSize = true;
        }
        else
        {
            mSetVideoSize = false;
            mVideoHeight = h;
            mVideoWidth = w;
        }
    }
    @Override
    public boolean isLooping() {
        // Answers false in IDLE without touching the inner player.
        if (mMPState == MPS.IDLE)
            return false;
        return mInnerPlayer.isLooping();
    }
    @Override
    public int getCurrentPosition() throws IllegalStateException {
        verifyState(MPAction.GETCURRENTPOSITION);
        // Returns 0 in IDLE or with no inner player instead of throwing.
        if ((mMPState != MPS.IDLE) && (mInnerPlayer != null))
        {
            return mInnerPlayer.getCurrentPosition();
        }
        return 0;
    }
    @Override
    public int getDuration() throws IllegalStateException
    {
        verifyState(MPAction.GETDURATION);
        return mInnerPlayer.getDuration();
    }
    @Override
    public int getVideoWidth() throws IllegalStateException
    {
        verifyState(MPAction.GETVIDEOWIDTH);
        // Returns 0 in IDLE, before any source is set.
        if (mMPState == MPS.IDLE)
            return 0;
        return mInnerPlayer.getVideoWidth();
    }
    @Override
    public int getVideoHeight() throws IllegalStateException
    {
        verifyState(MPAction.GETVIDEOHEIGHT);
        if (mMPState == MPS.IDLE)
            return 0;
        return mInnerPlayer.getVideoHeight();
    }
    @Override
    public boolean isPlaying() throws IllegalStateException {
        verifyState(MPAction.ISPLAYING);
        if ((mMPState != MPS.IDLE) && (mInnerPlayer != null))
            return mInnerPlayer.isPlaying();
        return false;
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @pause() Pauses playback. Call start() to resume.
    * ---------------------------------------------------------------------------------------------- */
    @Override
    public void pause() throws IllegalStateException {
        // verifyState allows a pause from STARTED, PAUSED, PREPARING, SEEKING and
        // PLAYBACKCOMPLETED, among others. A repeated pause is therefore accepted.
        verifyState(MPAction.PAUSE);

        mInnerPlayer.pause();
        mMPState = MPS.PAUSED;
        mMPLastState = MPS.PAUSED;
    }

    private void _prepare()
    {
        // Without a surface the state stays INITIALIZED, so a synchronous prepare() returns
        // without preparing. Preparation then happens asynchronously when surfaceCreated calls
        // prepareAsync.
        if ( mIsSurfaceCreated )
        {
            mMPState = MPS.PREPARING;
            try {
                if (mAudioStreamType != 0xFFFFFFFF) {
                    mInnerPlayer.setAudioStreamType(mAudioStreamType);
                } else {
                    mInnerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
                // Only this synchronous path applies a size stored by changeVideoSize;
                // _prepareAsync does not.
                if (!mSetVideoSize)
                {
                    mSetVideoSize = true;
                    mInnerPlayer.changeVideoSize(mVideoWidth, mVideoHeight);
                }
                mInnerPlayer.setScreenOnWhilePlaying(true);
                mInnerPlayer.prepare();


            } catch (Exception e) {
                // Any failure is reported through the proxy's own error forwarder, with fixed
                // codes. The forwarder may switch to the software player before the client hears
                // of it.
                mErrorListener.onError(mInnerPlayer, 1 ,0);
            }
        }
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @prepare() Prepares the player for playback, synchronously.
    * ---------------------------------------------------------------------------------------------- */
    @Override
    public void prepare() throws IOException, IllegalStateException {
        // Accepted only from INITIALIZED or STOPPED.
        verifyState(MPAction.PREPARE);
        _prepare();
    }

    private void _prepareAsync()
    {
        XLLog.d(TAG, "function _prepareAsync enter");
        // Returning here keeps the state INITIALIZED, which is the condition surfaceCreated checks
        // before it retries.
        if ( !mIsSurfaceCreated ) {
            XLLog.d(TAG, "function _prepareAsync surface is not create exit");
            return;
        }
        // PREPARING is set before the inner call; PREPARED is set only by mPreparedListener.
        mMPState = MPS.PREPARING;
        try {
            if (mAudioStreamType != 0xFFFFFFFF) {
                mInnerPlayer.setAudioStreamType(mAudioStreamType);
            } else {
                mInnerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            mInnerPlayer.setScreenOnWhilePlaying(true);
            mInnerPlayer.prepareAsync();
        } catch (Exception e) {
            mErrorListener.onError(mInnerPlayer,1 ,0);
        }
        XLLog.d(TAG, "function _prepareAsync exit");
    }
    /* ----------------------------------------------------------------------------------------------
     *  function @prepareAsync() Prepares the player for playback, asynchronously.
     * ---------------------------------------------------------------------------------------------- */
    @Override
    public void prepareAsync() throws IllegalStateException {
        XLLog.d(TAG, "function prepareAsync enter");
        verifyState(MPAction.PREPAREASYNC);
        _prepareAsync();
        XLLog.d(TAG, "function prepareAsync exit");
    }
    /* ----------------------------------------------------------------------------------------------
     *  function @release() Releases resources associated with this MediaPlayer object.
     * ---------------------------------------------------------------------------------------------- */
    @Override
    public void release() {
        // Unhooking the surface callback stops a later surfaceCreated from calling prepareAsync on
        // a released proxy.
        if ( mHolder != null) {
            mHolder.removeCallback(mSurfaceCallback);
            mHolder = null;
        }
        if (mInnerPlayer != null)
        {
            // The inner player is released on a background thread, and the field is cleared at
            // once so no further call reaches it.
            new ReleaseAsyncTask(mInnerPlayer).execute(null, null, null);
            mInnerPlayer =null;
        }
        // END still lets reset() return the proxy to IDLE, which tryChangeToSoftPlayer relies on.
        mMPState = MPS.END;
        mMPLastState = MPS.END;
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @reset() Resets the MediaPlayer to its idle state. After calling
     *  this method, you will have to initialize it again by setting the data source and calling
     *  prepare().
    * ---------------------------------------------------------------------------------------------- */
    @Override
    public void reset() {
        // Keeps the inner player, its kind and mPath; only the source and flags are cleared, so
        // the next setDataSource reuses the same player.
        if ( mInnerPlayer != null)
            mInnerPlayer.reset();

        mInnerDisplaySet = false;
        mSetVideoSize = false;
        mMPState = MPS.IDLE;
        mMPLastState = MPS.IDLE;
    }
    @Override
    public void seekTo(int msec) throws IllegalStateException {
        // The state is left as it is; the current state is recorded so the seek-complete forwarder
        // can restore it.
        verifyState(MPAction.SEEKTO);
        mInnerPlayer.seekTo(msec);
        // If mMPState changes before the seek completes, for example to PLAYBACKCOMPLETED,
        // completion of the seek puts back the state recorded here.
        mMPLastState = mMPState;
    }
    @Override
    public void setAudioStreamType(int streamtype)
            throws IllegalStateException
    {
        verifyState(MPAction.SETAUDIOSTREAMTYPE);
        // In IDLE no inner player may exist yet, so the type is stored and applied during
        // preparation. In other states it is applied directly.
        if (mMPState == MPS.IDLE)
             mAudioStreamType = streamtype;
        else
            mInnerPlayer.setAudioStreamType(streamtype);
    }


    public void setDisplay(SurfaceView sh,String fref)
    {
        XLLog.d(TAG, "function setDisplay enter fref=" + fref);
        // Only this overload sets mSurfaceView, which is what setDisplay(SurfaceHolder) hands to
        // the inner player.
        mSurfaceView = sh;
        if ( mSurfaceView != null) {
            setDisplay(mSurfaceView.getHolder());
        } else {
            setDisplay((SurfaceHolder) null);
        }
    }
    @Override
    public void setDisplay(SurfaceHolder sh) {
        // The holder is kept even with no inner player, so the surface callback can start
        // preparation once a source is set.
        mHolder = sh;
        XLLog.d(TAG,"function setDisplay enter mInnerPlayer:"+mInnerPlayer+" mHolder:"+mHolder);
        // A null holder detaches the inner player's display but leaves the surface callback on any
        // earlier holder.
        if(mHolder==null) {
            XLLog.d(TAG, "function setDisplay enter mHolder == null");
            if (mInnerPlayer != null) {
                mInnerPlayer.setDisplay((SurfaceView) null);
            }
        } else {
            // Below SDK 11 the push-buffers type is set early, unless either the callback or the
            // hint asks for the software player.
            if (Build.VERSION.SDK_INT < 11/* Build.VERSION_CODES.HONEYCOMB */ && mCallback != null && mCallback.onGetPlayerType() != MediaPlayerType.MediaPlayer_SoftPlayer && mPlayerTypeHint != MediaPlayerType.MediaPlayer_SoftPlayer) {
                mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            if (mInnerPlayer != null) {
                XLLog.d(TAG, "function setDisplay mInnerPlayer != null");
                // The software player always ends with the normal type because of the check below;
                // the system player gets push buffers.
                if (Build.VERSION.SDK_INT >= 11/* Build.VERSION_CODES.HONEYCOMB */ && isUseUPlayer) {
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                } else {
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
                if (isUseUPlayer) {
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
                }
                // Gets mSurfaceView, not the holder, so calling this overload directly still
                // passes whichever view the SurfaceView overload stored last.
                mInnerPlayer.setDisplay(mSurfaceView);
                mInnerDisplaySet = true;
            }
            // Removing before adding keeps the callback registered only once, even when setDisplay
            // is called repeatedly with the same holder.
            XLLog.d(TAG, "function setDisplay setCallBack");
            /* 等Surface创建完毕后才调用prepare准备 */
            mHolder.removeCallback(mSurfaceCallback);
            mHolder.addCallback(mSurfaceCallback);
        }
    }
    @Override
    public void setDataSource(String path)
            throws IllegalStateException,
                   IllegalArgumentException,
                   SecurityException,
                   IOException {
        // Only legal in IDLE, so reuse needs reset() first.
        verifyState(MPAction.SETDATASOURCE);
        XLLog.d(TAG, "function setDataSource enter ");
        try {
            mPath = path;
            createInnerPlayer();
            // The state becomes INITIALIZED before the inner call. If that call throws, the catch
            // below either switches players or puts the state back to IDLE.
            mMPState = MPS.INITIALIZED;
            mMPLastState = MPS.INITIALIZED;
            mInnerPlayer.setDataSource(mPath);
        } catch (Exception e) {
            XLLog.d(TAG, "function setDataSource catch Exception "+e.toString());
            // A successful switch swallows the exception, and the caller sees setDataSource
            // succeed on the software player.
            if ( !tryChangeToSoftPlayer()){
                mMPState = MPS.IDLE;
                mMPLastState = MPS.IDLE;
                throw new IOException(e);
            }
        }
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @start() Starts or resumes playback. If playback had previously been paused, playback
     *  will continue from where it was paused. If playback had been stopped, or never started
     *  before, playback will start at the beginning.
    * ---------------------------------------------------------------------------------------------- */
    @Override
    public void start() throws IllegalStateException {
        // Legal from PREPARED, STARTED, PAUSED, PLAYBACKCOMPLETED, PREPARING and SEEKING.
        verifyState(MPAction.START);
        mInnerPlayer.start();
        mMPState = MPS.STARTED;
        mMPLastState = MPS.STARTED;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public TrackInfo[] getTrackInfo() throws IllegalStateException {
        // Returns null when there is no inner player or the SDK is below JELLY_BEAN.
        if (mInnerPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return mInnerPlayer.getTrackInfo();
        }
        return null;
    }


    /* ----------------------------------------------------------------------------------------------
    *  function @stop() Stops playback after playback has been started or paused.
    * ---------------------------------------------------------------------------------------------- */
    @Override
    public void stop() throws IllegalStateException {
        // Legal from any state except IDLE, INITIALIZED and ERROR.
        verifyState(MPAction.STOP);
        mInnerPlayer.stop();
        mMPState = MPS.STOPPED;
        mMPLastState = MPS.STOPPED;
    }

    /* @return the subtitle type */
    public int getSubtitleType() throws IllegalStateException {
        // The subtitle calls below forward straight to the inner player, with no state check.
        return mInnerPlayer.getSubtitleType();
    }

    /* @param the subtitle cache path. */
    public void setSubtitleCachePath(String path) throws IllegalStateException {
        mInnerPlayer.setSubtitleCachePath(path);
    }

    /* @param subtitle file path */
    public void loadSubtitleFromFile(String path) throws IllegalStateException {
        mInnerPlayer.loadSubtitleFromFile(path);
    }

    public void unloadSubtitleFile() throws IllegalStateException {
        mInnerPlayer.unloadSubtitleFile();
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @setXXXListener
    * ---------------------------------------------------------------------------------------------- */
    MediaPlayer.OnBufferingUpdateListener mOuterBufferingUpdateListener = null;
    /**
     * Client listeners, stored as given and called by the private forwarders below; replacing one
     * takes effect on the next event.
     */
    MediaPlayer.OnCompletionListener mOuterCompletionListener = null;
    MediaPlayer.OnErrorListener mOuterErrorListener = null;
    MediaPlayer.OnInfoListener mOuterInfoListener = null;
    MediaPlayer.OnPreparedListener mOuterPreparedListener = null;
    MediaPlayer.OnSeekCompleteListener mOuterSeekCompleteListener = null;
    MediaPlayer.OnVideoSizeChangedListener mOuterVideoSizeChangedListener = null;
    /**
     * Consulted by createInnerPlayer, setDisplay and both fallback paths; if it is null, the
     * player kind comes from the device rules and no switch happens.
     */
    Callback mCallback = null;
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mOuterBufferingUpdateListener = onBufferingUpdateListener;
    }
    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOuterCompletionListener = onCompletionListener;
    }
    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOuterErrorListener = onErrorListener;
    }
    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOuterInfoListener = onInfoListener;
    }
    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOuterPreparedListener = onPreparedListener;
    }
    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mOuterSeekCompleteListener = onSeekCompleteListener;
    }
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOuterVideoSizeChangedListener = onVideoSizeChangedListener;
    }
    public void setCallback(Callback callback) {
        mCallback = callback;
    }
    /* ----------------------------------------------------------------------------------------------
    *  function @setXXXListener.listenner
    * ---------------------------------------------------------------------------------------------- */
    private OnBufferingUpdateListener mBufferingUpdateListener = new OnBufferingUpdateListener() {
        // The forwarders pass the proxy, not the inner player, so clients only ever see the proxy.
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if ( mOuterBufferingUpdateListener !=null)
                mOuterBufferingUpdateListener.onBufferingUpdate(MediaPlayerProxy.this,percent);
        }
    };

    private OnCompletionListener mCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          XLLog.d(TAG, "onCompletion in MediaPlayerProxy");
          // The state changes before the client is told. If no client listener is set, the proxy
          // releases itself and ends in END.
          mMPState = MPS.PLAYBACKCOMPLETED;
          if ( mOuterCompletionListener !=null)
                mOuterCompletionListener.onCompletion(MediaPlayerProxy.this);
          else
              release();
        }
    };
    private OnErrorListener mErrorListener =new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Tries the switch to the software player first. If it succeeds, the client listener
            // is not told about the error.
            XLLog.d(TAG, "OnErrorListener onError mp="+mp+" extra="+extra);
            if (!tryChangeToSoftPlayer()) {
                if ( mOuterErrorListener !=null) {
                    if (!mOuterErrorListener.onError(MediaPlayerProxy.this, what, extra)) {
                        // The state becomes ERROR only when a client listener returns false; with
                        // no listener, or with true, the state is left as it was.
                        mMPState = MPS.ERROR;
                    }
                }
            }
            // Always reports the error as handled to the inner player.
            return true;
        }
    };
    private OnInfoListener mInfoListener =new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Without a client listener the info is reported as not handled.
            if ( mOuterInfoListener !=null)
                return mOuterInfoListener.onInfo(MediaPlayerProxy.this,what,extra);
            return false;
        }
    };
    private OnPreparedListener mPreparedListener =new OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Ends the PREPARING phase set by _prepare or _prepareAsync.
            mMPState = MPS.PREPARED;
            if ( mOuterPreparedListener !=null)
                mOuterPreparedListener.onPrepared(MediaPlayerProxy.this);
        }
    };
    private OnSeekCompleteListener mSeekCompleteListener =new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            // Restores the state recorded by seekTo.
            mMPState = mMPLastState;
            if ( mOuterSeekCompleteListener !=null)
                mOuterSeekCompleteListener.onSeekComplete(MediaPlayerProxy.this);
        }
    };
    private OnVideoSizeChangedListener mVideoSizeChangedListener = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if ( mOuterVideoSizeChangedListener !=null)
                mOuterVideoSizeChangedListener.onVideoSizeChanged(MediaPlayerProxy.this,width,height);
        }
    };
    /* ----------------------------------------------------------------------------------------------
    *  function @SurfaceHolder.Callback
    * ---------------------------------------------------------------------------------------------- */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            XLLog.d(TAG, "SurfaceHolder function surfaceChanged enter");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            XLLog.d(TAG, "SurfaceHolder function surfaceCreated enter");
            // Completes the deferred preparation: a source that setDataSource left INITIALIZED is
            // prepared now.
            mIsSurfaceCreated = true;

            setScreenOnWhilePlaying(true);
            if ( mMPState==MPS.INITIALIZED){
                prepareAsync();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            XLLog.d(TAG, "SurfaceHolder function surfaceDestroyed enter");
            // Later prepare calls become no-ops until the surface is created again.
            mIsSurfaceCreated = false;
            setScreenOnWhilePlaying(false);
        }
    };
    /* ----------------------------------------------------------------------------------------------
    *  function @loadLibraries
    * ---------------------------------------------------------------------------------------------- */
    static public void loadLibraries( int SdkInt) {
        // HAVE_LOAD is set before loading, so a failed attempt is not retried here;
        // loadLibrariesByPath can still retry because it checks isSoFileOk instead.
        if (!HAVE_LOAD) {
            HAVE_LOAD = true;
            XLLog.d(TAG, "allSupport = " + InternalConfig.allSupport + ", cpuarch = " + InternalConfig.cpuarch);
            try {
                System.loadLibrary("uffmpeg");
                // The running SDK picks the player library. SdkInt only matters on SDK 8 or lower,
                // where uplayer22 is loaded only if SdkInt is also 8 or lower.
                if(Build.VERSION.SDK_INT>8){
                        System.loadLibrary("uplayer23");
                }else{
                    if ( SdkInt <=8)
                        System.loadLibrary("uplayer22");
                }
                // isSoFileOk becomes true only if every load and native_init succeed;
                // createInnerPlayer reads it.
                SoftMediaPlayer.native_init();
                //ok
                InternalConfig.isSoFileOk = true;
            } catch (UnsatisfiedLinkError e) {
                //fail.
                InternalConfig.isSoFileOk = false;
            }
        }
    }

    static public boolean loadLibrariesByPath(String ffmpeg, String uplayer) {
        // Does nothing once the libraries are usable, and returns the current flag.
        if ( !InternalConfig.isSoFileOk) {
            try {
                // An empty path returns false without changing the flag.
                if ( TextUtils.isEmpty(ffmpeg) || TextUtils.isEmpty(uplayer)) {
                    return false;
                }
                // The flag starts true and is cleared by a missing file or a link error. If the
                // second file is missing, the first library stays loaded but the flag is false.
                InternalConfig.isSoFileOk = true;
                File file = new File(ffmpeg);
                if ( !file.exists()) {
                    LogOutput.err(TAG, "libs not found : " + file.getAbsolutePath());
                    InternalConfig.isSoFileOk = false;
                } else {
                    System.load(ffmpeg);
                    file = new File(uplayer);
                    if ( !file.exists()) {
                        LogOutput.err(TAG, "libs not found : " + file.getAbsolutePath());
                        InternalConfig.isSoFileOk = false;
                    } else {
                        System.load(uplayer);
                    }
                }
                // native_init runs only when both files were found and loaded.
                if (InternalConfig.isSoFileOk) {
                    SoftMediaPlayer.native_init();
                }
            } catch (UnsatisfiedLinkError e) {
                InternalConfig.isSoFileOk = false;
            }
        }
        return InternalConfig.isSoFileOk;
    }

    static public boolean isSoftPlayerNenoSupported()
    {
        boolean ret = false;
        XLLog.d(TAG, "--------------------------------------------");
        // Requires SDK 8 or higher, an armeabi-v7a primary ABI and NEON listed in /proc/cpuinfo;
        // anything else gives false.
        if ( Build.VERSION.SDK_INT < 8) {
            XLLog.d(TAG, "Android version is less than 2.2, not supported by Uplayer!!");
        } else {
            boolean flag_1 = getCpuABI().equals(CPU_ABI_ARMV7A);
            boolean flag_2 = isCpuNenoSupport();
            if ( flag_1 && flag_2) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }
    static public String getCpuABI() {
        // Only the primary ABI is returned, lower-cased; the secondary ABI is just logged.
        String cpuABI = Build.CPU_ABI;
        XLLog.d(TAG, "CPU_ABI: " + Build.CPU_ABI);
        XLLog.d(TAG, "CPU_ABI2: " + Build.CPU_ABI2);
        cpuABI = Build.CPU_ABI.toLowerCase();
        return cpuABI;
    }    
    static private boolean isCpuNenoSupport() {
        // Each line is upper-cased before matching, so "Features" and "features" both count. If
        // several lines start with FEATURES, the last one sets the result. An IOException leaves
        // the result as set so far, false if nothing matched.
        String str1 = "/proc/cpuinfo";
        String str2 = "";
        boolean result = false;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr);
            while ((str1 = localBufferedReader.readLine()) != null) {
                str2 += str1 + "\n";
                str1 = str1.toUpperCase();
                if (str1.startsWith("FEATURES")) {
                    int i = str1.indexOf(':');
                    if (i != -1) {
                        str1 = str1.substring(i + 1);
                        // Looks only after the first colon, so "Features : neon vfp" matches while
                        // the key name itself cannot.
                        result = str1.indexOf("NEON") != -1;
                    }
                }
            }
            XLLog.d(TAG, "isNenoSupport cupInfo : " + str2);
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return result;
    }
    static private int getCpuFrequency() {
        // The first line is read as an integer in kHz and rounded up to MHz.
        String str1 = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        String str2 = "";
        int result = 0;
        try {
            FileReader fr = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(fr);
            if ((str1 = localBufferedReader.readLine()) != null) {
                str2 = str1.trim();
                result = Integer.parseInt(str2);
                str2 = "cpu0 max frequency: " + str2;
            }
            XLLog.d(TAG ,"getCpuFrequency cupInfo : " + str2);
            localBufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding 999 before dividing rounds up: 1512000 gives 1512, 1500001 gives 1501, and a
        // failed read (0) gives 0.
        result += 999;
        return result / 1000;
    }
    
    public ArrayList<Map<String,String>> getSubtitleList(){
        ArrayList<Map<String,String>> subList = new ArrayList<Map<String,String>>();
        // Without an inner player an empty list is returned; otherwise the inner player's list is
        // returned as it is.
        if ( mInnerPlayer != null){
            subList = mInnerPlayer.getSubtitleList();
        }else{
            return subList;
        }
        return subList;
        
    };

    public ArrayList<Map<String, String>> getAudioTrackList() {
        ArrayList<Map<String, String>> audioTrackList = new ArrayList<Map<String, String>>();
        // Same rule as getSubtitleList: empty without an inner player, else the inner player's
        // list.
        if (mInnerPlayer != null) {
            audioTrackList = mInnerPlayer.getAudioTrackList();
        } else {
            return audioTrackList;
        }
        return audioTrackList;
    }
    ;
}

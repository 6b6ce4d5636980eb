/*
 * Stand-in for the APlayer SDK's player (com.aplayer.aplayerandroid.APlayerAndroid), a native video
 * renderer that no public registry serves. It renders nothing: it keeps the settings, the state
 * and the position it is given, and answers an Open with the open-success callback, so the app's
 * player screens run.
 */
package com.aplayer.aplayerandroid;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class APlayerAndroid {

	static final int STATE_READY = 0;
	static final int STATE_OPENING = 1;
	static final int STATE_PAUSED = 3;
	static final int STATE_PLAYING = 4;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, String> mConfig = new HashMap<Integer, String>();
	private OnOpenSuccessListener mOpenSuccessListener;
	private OnBufferListener mBufferListener;
	private OnPlayStateChangeListener mPlayStateChangeListener;
	private int mState = STATE_READY;
	private int mPosition;

	public interface OnOpenSuccessListener {
		void onOpenSuccess();
	}

	public interface OnBufferListener {
		void onBuffer(int progress);
	}

	public interface OnPlayStateChangeListener {
		void onPlayStateChange(int newState, int oldState);
	}

	public void setOnOpenSuccessListener(OnOpenSuccessListener listener) {
		mOpenSuccessListener = listener;
	}

	public void setOnBufferListener(OnBufferListener listener) {
		mBufferListener = listener;
	}

	public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
		mPlayStateChangeListener = listener;
	}

	public void SetConfig(int key, String value) {
		mConfig.put(key, value);
	}

	/** The value set for the key, or "" (no subtitles, no audio tracks). */
	public String GetConfig(int key) {
		String value = mConfig.get(key);
		return value != null ? value : "";
	}

	public int Open(String path) {
		setState(STATE_OPENING);
		mPosition = 0;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mState != STATE_OPENING) {
					return;
				}
				setState(STATE_PAUSED);
				if (mBufferListener != null) {
					mBufferListener.onBuffer(100);
				}
				if (mOpenSuccessListener != null) {
					mOpenSuccessListener.onOpenSuccess();
				}
			}
		});
		return 0;
	}

	public int Play() {
		if (mState == STATE_PAUSED) {
			setState(STATE_PLAYING);
		}
		return 0;
	}

	public int Pause() {
		if (mState == STATE_PLAYING) {
			setState(STATE_PAUSED);
		}
		return 0;
	}

	public int Close() {
		setState(STATE_READY);
		mPosition = 0;
		return 0;
	}

	public void Destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mOpenSuccessListener = null;
		mBufferListener = null;
		mPlayStateChangeListener = null;
	}

	public int GetState() {
		return mState;
	}

	public int GetPosition() {
		return mPosition;
	}

	public int SetPosition(int msec) {
		mPosition = Math.max(0, msec);
		return 0;
	}

	/** Nothing is decoded, so the length is unknown: 0. */
	public int GetDuration() {
		return 0;
	}

	public int GetVideoWidth() {
		return 0;
	}

	public int GetVideoHeight() {
		return 0;
	}

	public int SetView(SurfaceView view) {
		return 0;
	}

	private void setState(int state) {
		int old = mState;
		mState = state;
		if (old != state && mPlayStateChangeListener != null) {
			mPlayStateChangeListener.onPlayStateChange(state, old);
		}
	}
}

/*
 * Plays a sound through a MediaPlayer on the music stream and vibrates the device for 200 ms as
 * one feedback action. The constructor creates the player once. onCompletion rewinds it for the
 * next call, and BeepPlayerErrorListener releases it and sets it to null, after which only
 * vibration happens.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * Handles Beep & Vibration
 */
public class BeepPlayer implements MediaPlayer.OnCompletionListener {

	private Activity activity;
	MediaPlayer player;
	private final float volume = 1.0f;
	private final long vibrateDuration = 200L;
	private boolean enabled = true;

	 private String TAG = this.getClass().getSimpleName(); 
	
	public BeepPlayer(Activity activity) {
		this.activity = activity;		 
		initPlayer();
	}

	private void initPlayer() {
		if (enabled && player == null) {
			// Points the activity's volume keys at the same music stream the player uses.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);

			player.setOnCompletionListener(this);
			player.setOnErrorListener(new BeepPlayerErrorListener(this));
		}
	}

	 
	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
	 
	
	public void playBeepAndVibrate() {
		
		// The null check matters because the error listener can clear player after a playback
		// error.
		if (enabled && player != null) {
			try {
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Vibration runs even when sound is disabled or the player is gone.
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(vibrateDuration);
	}
	 
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void release() {
		if (player != null) {
			player.release();
		}
	}
}

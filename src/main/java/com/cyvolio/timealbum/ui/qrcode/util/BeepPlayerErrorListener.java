/*
 * Error callback that releases BeepPlayer's shared player and sets the field to null so later
 * beeps are skipped.
 */
package com.cyvolio.timealbum.ui.qrcode.util;

import android.media.MediaPlayer;

class BeepPlayerErrorListener implements MediaPlayer.OnErrorListener {
	final BeepPlayer beepPlayer;

	BeepPlayerErrorListener(BeepPlayer beepPlayer) {
		this.beepPlayer = beepPlayer;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		beepPlayer.player.release();
		beepPlayer.player = null;
		return true; // we have handled the error
	}
}

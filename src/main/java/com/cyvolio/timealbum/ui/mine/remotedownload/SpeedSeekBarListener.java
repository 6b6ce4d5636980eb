/*
 * Copies every seek bar progress value straight into the fragment's limitSpeed, which saveSettings
 * later compares and sends; touch start and stop are ignored.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SetRemoteDownloadFragment fragment;

    SpeedSeekBarListener(SetRemoteDownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.limitSpeed = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}

/*
 * Internal seek bar listener of PickDownloadSpeedView: it refreshes the view's tip label on every
 * progress change and relays each callback to an outer listener when one is set.
 */
package com.cyvolio.timealbum.ui.mine.remotedownload;

import android.widget.SeekBar;

class PickSpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PickDownloadSpeedView pickView;

    PickSpeedSeekBarListener(PickDownloadSpeedView pickView) {
        this.pickView = pickView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The tip shows formatSpeed of the raw progress, and it is repositioned only after its
        // text has been set.
        pickView.tipsView.setText(pickView.formatSpeed(progress));
        pickView.updateTipsPosition();
        //如果外面设置了监听，则使用外面的监听,且传进去是转过格式的速度
        if (null != pickView.seekBarChangeListener) {
            pickView.seekBarChangeListener.onProgressChanged(seekBar, pickView.progressToSpeed(progress), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (null != pickView.seekBarChangeListener) {
            // Touch start and stop carry no value, so they are passed through unchanged.
            pickView.seekBarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != pickView.seekBarChangeListener) {
            pickView.seekBarChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}

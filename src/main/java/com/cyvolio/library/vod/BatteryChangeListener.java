/*
 * Converts the level and scale extras of a battery broadcast into a percentage and hands it to the
 * player view. Nothing is sent when the intent, its extras or the view is null, or when scale is
 * zero.
 */
package com.cyvolio.library.vod;

import android.content.Intent;

import com.cyvolio.library.broadcast.BatteryListener;

class BatteryChangeListener extends BatteryListener {

	final VodPlayerActivity activity;

	BatteryChangeListener(VodPlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onBatteryChange(Intent intent) {
		int power = 70;
		if (intent != null && intent.getExtras() != null) {
			int level = intent.getExtras().getInt("level");// 获得当前电量
			int scale = intent.getExtras().getInt("scale");// 获得总电量
			if (activity.mVodPlayerView != null && scale > 0) {
				int percent = level * 100 / scale;
				// Values 1 to 19 become 20 and 71 to 89 become 70, while 0 and the other values
				// pass unchanged. For example, level 40 of scale 50 gives 80, which is then
				// reported as 70.
				if (0 < percent && percent < 20) {
					percent = 20;
				}
				if(percent < 90 && percent > 70) {
					percent = 70;
				}
				power = percent;
				activity.mVodPlayerView.setPower(power);
			}
		}
	}
}

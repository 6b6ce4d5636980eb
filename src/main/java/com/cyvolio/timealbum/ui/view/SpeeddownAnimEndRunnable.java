package com.cyvolio.timealbum.ui.view;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

/**
 * Runs when the slow-down pointer animation ends, setting the pointer image and view mode 2.
 */
class SpeeddownAnimEndRunnable implements Runnable {
	final AnnularProgressView progressView;
	SpeeddownAnimEndRunnable(AnnularProgressView progressView) {
		this.progressView = progressView;
	}

	@Override
	public void run() {
		progressView.pointerImageView
				.setImageResource(R.drawable.kuainiao_ani_pointer_1);
		this.progressView.setCurrentViewMode(2);
		XLLog.d(AnnularProgressView.TAG, "startSpeeddownPointerAni 动画结束了");
	}

}

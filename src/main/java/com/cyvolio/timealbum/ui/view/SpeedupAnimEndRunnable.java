package com.cyvolio.timealbum.ui.view;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

/**
 * Runs when the speed-up pointer animation ends, setting the pointer image and view mode 3.
 */
class SpeedupAnimEndRunnable implements Runnable {
	final AnnularProgressView progressView;

	SpeedupAnimEndRunnable(AnnularProgressView progressView) {
		this.progressView = progressView;
	}

	@Override
	public void run() {
		progressView.pointerImageView
				.setImageResource(R.drawable.kuainiao_ani_pointer_4);
		this.progressView.setCurrentViewMode(3);
		XLLog.d(AnnularProgressView.TAG, "startSpeedupPointerAni 动画结束了");
	}

}

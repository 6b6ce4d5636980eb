package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;

import rx.functions.Action1;

class LoadFirstErrorAction implements Action1<Throwable> {
	final RealVideoPresenterImpl presenter;

	LoadFirstErrorAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable throwable) {
		handleError(throwable);
	}

	public void handleError(Throwable throwable) {
		// Thrown errors show the fixed code -2. Loading is reset and both indicators hidden here
		// because an Rx stream that errors never reaches the completion action.
		presenter.loading.set(false);
		presenter.view.hideLoadingComplete();
		String errorTip = presenter.context
				.getString(R.string.video_realVideo_fail) + ": " + -2;
		presenter.view.showEmptyMessage(errorTip);
		XLLog.e("RealVideoPresenterImpl", "onLoadFirst:" + throwable);
		presenter.view.dismissLoading();
	}
}

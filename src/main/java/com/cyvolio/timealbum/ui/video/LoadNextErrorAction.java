package com.cyvolio.timealbum.ui.video;

import com.cyvolio.timealbum.R;

import rx.functions.Action1;

class LoadNextErrorAction implements Action1<Throwable> {
	final RealVideoPresenterImpl presenter;

	LoadNextErrorAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call(Throwable throwable) {
		handleError(throwable);
	}

	public void handleError(Throwable throwable) {
		// Errors on later pages keep the grid and report a fixed "exception" suffix instead of a
		// code. Loading is reset and the footer hidden here, as the completion action does not
		// run after an error.
		presenter.loading.set(false);
		presenter.view.hideLoadingComplete();
		String errorTip = presenter.context
				.getString(R.string.video_realVideo_fail) + ": exception";
		presenter.view.showErrorMessage(errorTip);
	}
}

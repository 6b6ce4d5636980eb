/*
 * Runs when the first-page load stream completes. It logs, clears the presenter's shared loading
 * flag, and hides both the refresh state and the loading dialog.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action0;

class LoadFirstCompleteAction implements Action0 {
	final RealVideoPresenterImpl presenter;

	LoadFirstCompleteAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call() {
		XLLog.d("RealVideoPresenterImpl", "onLoadFirst onComplete");
		presenter.loading.set(false);
		presenter.view.hideLoadingComplete();
		presenter.view.dismissLoading();
	}
}

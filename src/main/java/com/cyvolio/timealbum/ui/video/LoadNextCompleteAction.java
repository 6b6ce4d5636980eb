/*
 * Completion step of a next-page load. It logs, clears the presenter's shared loading flag and
 * ends the refresh state, but leaves the loading dialog alone.
 */
package com.cyvolio.timealbum.ui.video;

import com.cyvolio.library.utils.XLLog;

import rx.functions.Action0;

class LoadNextCompleteAction implements Action0{
	final RealVideoPresenterImpl presenter;
	
	LoadNextCompleteAction(RealVideoPresenterImpl presenter){
		this.presenter = presenter;
	}

	@Override
	public void call() {
		XLLog.d("RealVideoPresenterImpl", "onLoadNext onComplete");
		presenter.loading.set(false);

		presenter.view.hideLoadingComplete();
	}
}

/*
 * Rx no-argument action that shows the view's loading indicator with a fixed Chinese message
 * reading "loading data".
 */
package com.cyvolio.timealbum.ui.video;

import rx.functions.Action0;

class ShowLoadingAction implements Action0 {
	final RealVideoPresenterImpl presenter;

	ShowLoadingAction(RealVideoPresenterImpl presenter) {
		this.presenter = presenter;
	}

	@Override
	public void call() {
		presenter.view.showLoading("正在加载数据", true);
	}
}

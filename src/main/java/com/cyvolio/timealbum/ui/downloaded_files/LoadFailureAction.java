/*
 * Handles a failed load of the file list by showing a generic failure toast and dismissing
 * loading, whatever the Throwable is.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import rx.functions.Action1;

class LoadFailureAction implements Action1<Throwable> {
    final DownloadedFilePresenterImpl presenter;

    LoadFailureAction(DownloadedFilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(Throwable throwable) {
        onLoadFailed(throwable);
    }

    public void onLoadFailed(Throwable throwable) {
        presenter.view.showToast("加载失败");
        presenter.view.dismissLoading();
    }
}

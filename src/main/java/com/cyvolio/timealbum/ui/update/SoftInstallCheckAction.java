/*
 * Receives whether a verified APK for a non-forced update is already on disk. If it is, the
 * presenter shows the install dialog; if not, the presenter starts the APK download.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Action1;

class SoftInstallCheckAction implements Action1<Boolean> {
    final UpdatePresenterImpl presenter;
    final QueryUpdateResponse response;

    SoftInstallCheckAction(final UpdatePresenterImpl presenter, final QueryUpdateResponse response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void call(final Boolean installValid) {
        onInstallCheck(installValid);
    }

    public void onInstallCheck(final Boolean installValid) {
        if (installValid) {
            XLLog.d(UpdatePresenterImpl.TAG, "soft， 安装文件已存在");
            presenter.showSoftUpdateDialog(response);
        } else {
            XLLog.d(UpdatePresenterImpl.TAG, "soft， 安装文件不存在，去下载");
            // true selects the wifi-only APK download, whose task updates go to a
            // SoftUpdateDownloadListener.
            presenter.handleUpdateDownload(true, response);
        }
    }
}

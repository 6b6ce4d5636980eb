/*
 * Download listener for the torrent file. On success it stores the local path in the fragment and
 * requests that file's info. On failure it hides loading and offers a redownload dialog.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.tools.DownloadProgress;
import com.cyvolio.timealbum.tools.HttpUtility;

class BtFileLoadCallback implements HttpUtility.DownloadListener {
    final BTFileBrowseFragment btFragment;

    BtFileLoadCallback(BTFileBrowseFragment fragment) {
        btFragment = fragment;
    }

    @Override
    public boolean isCancelled() {
        // Cancellation mirrors the fragment's autoParseEnabled flag, so the downloader sees the
        // transfer as cancelled whenever that flag is true.
        return btFragment.autoParseEnabled;
    }

    @Override
    public void onProgress(DownloadProgress progress) {
    }

    @Override
    public void onResult(boolean result, final String filePath) {
        if (result) {
            // 下载成功
            btFragment.btFileUrl = filePath;
            btFragment.requestBtFileInfo(btFragment.btFileUrl);
        } else {
            btFragment.hostActivity.dismissLoading();

            btFragment.showRedownloadDialog("bt种子文件获取失败，是否重新获取？");
        }
    }
}

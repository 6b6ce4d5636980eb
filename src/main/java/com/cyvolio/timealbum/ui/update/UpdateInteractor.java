/*
 * Contract for the update workflow: query for app or firmware updates, download an install package
 * by url, and upload a local file to the current device, reporting the commit through
 * CommitUploadListner.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.dev.XLUploader;
import com.cyvolio.timealbum.dev.XLUploaderManager;
import com.cyvolio.timealbum.download.network.DownloadListener;

public interface UpdateInteractor {

    /** 查询软件有无更新 */
    void softUpdateQuery(boolean withHardInfo, OnQueryUpdateResultListener softLsn);

    /** 查询固件有无更新 */
    void hardUpdateQuery(OnQueryUpdateResultListener hardLsn);

    /** 下载安装包 */
    boolean downloadInstallFile(String url, DownloadListener lsn);


    /** 真正上传开始 */
    void uploadInstallFile(String fileAbsPath, String fileName,
                           XLUploaderManager.UploadListener uploadLsn,
                           CommitUploadListner commitLsn);

    /**
     * onCommitSuccess carries the uploader once it has been committed; onFail carries a readable
     * message.
     */
    interface CommitUploadListner {
        void onCommitSuccess(XLUploader uploader);
        void onFail(String errMsg);
    }
}

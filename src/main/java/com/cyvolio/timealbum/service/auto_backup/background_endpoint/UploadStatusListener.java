package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.tools.file_uploader.SingleFileUploader;
import com.cyvolio.timealbum.tools.file_uploader.UploadStatus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Hears each upload of the device's run on the upload thread. Uploads from a run that was stopped
 * since are ignored. A finished upload refills its slot; a failed one is tried again while it may
 * be, else the run stops with its cause.
 */
class UploadStatusListener implements com.cyvolio.timealbum.tools.file_uploader.UploadFileListener {
    final XLAutoBackupPerDeviceImplNew manager;

    UploadStatusListener(XLAutoBackupPerDeviceImplNew manager) {
        this.manager = manager;
    }

    @Override
    public void onStatusUpdated(SingleFileUploader fileUploader) {
        final AutoBackupFileUploader uploader = (AutoBackupFileUploader) fileUploader;
        if (uploader.isCancelled() != manager.stopCount.get()) {
            return;
        }
        final UploadStatus status = uploader.getStatus();
        if (status.getCurState() == UploadStatus.State.Complete) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    if (uploader.isCancelled() == manager.stopCount.get()) {
                        manager.onUploadFinished(uploader);
                    }
                }
            });
        } else if (status.getCurState() == UploadStatus.State.Error) {
            if (uploader.getFileName()) {
                uploader.getRemoteDirPath();
                return;
            }
            XLLog.info("TAG_NEW_BACKUP_2", "upload failed: " + status.getErrorCause());
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    if (uploader.isCancelled() == manager.stopCount.get()) {
                        manager.stop();
                        manager.publishError(status.getErrorCause());
                    }
                }
            });
        }
    }
}

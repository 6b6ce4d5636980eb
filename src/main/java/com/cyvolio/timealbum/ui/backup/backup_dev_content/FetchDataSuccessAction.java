/*
 * Success handler for a backup-file fetch. A non-zero rtn shows an error toast. Otherwise it
 * advances the presenter's paging offset and passes the page to the view, replacing the list or
 * appending to it.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;

import rx.functions.Action1;

/**
 * @描述: 加载数据成功后的回调处理
 */
class FetchDataSuccessAction implements Action1 {

    final BackupDevContentPresenterImpl presenter;
    final boolean isFirstGroup;

    FetchDataSuccessAction(BackupDevContentPresenterImpl presenter, boolean isFirstGroup) {
        this.presenter = presenter;
        this.isFirstGroup = isFirstGroup;
    }

    @Override
    public void call(Object o) {
        handleFetchResponse((DevGetBackupFilesResponse)o);
    }

    public void handleFetchResponse(final DevGetBackupFilesResponse response){
        if (presenter.view != null) {
            if (response.getRtn() != 0) {
                presenter.view.showToast2("请求错误");
                presenter.view.setLoadingState(false);
            } else {
                // Example: a first page of 30 and a second of 12 move nextStartPos from 0 to 30,
                // then to 42.
                presenter.nextStartPos += response.getFileCount();
                if (isFirstGroup) {
                    presenter.view.setFiles(response.getXLFiles());
                } else {
                    presenter.view.appendFiles(response.getXLFiles());
                }
                // A page shorter than 30 files is treated as the last one, so the 12-file page
                // above ends loading.
                if (response.getFileCount() < 30) {
                    presenter.notifyLoadComplete();
                }
            }
            // fetchState is reset on both branches, but only while a view is attached.
            presenter.fetchState = 0;
        }
    }
}

/*
 * Handles the device's response listing downloaded files. A nonzero return code is shown in a
 * toast. An empty list switches the view to its empty state. Otherwise, each file entry is wrapped
 * in a view model bound to the presenter's device, and the view receives the whole list.
 */
package com.cyvolio.timealbum.ui.downloaded_files;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDownloadFile;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetDownloadFilesResponse;
import com.cyvolio.timealbum.tools.CollectionUtil;

import java.util.List;

import rx.functions.Action1;

class DownloadFilesResponseAction implements Action1<DevGetDownloadFilesResponse> {
    final DownloadedFilePresenterImpl presenter;

    DownloadFilesResponseAction(DownloadedFilePresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void call(DevGetDownloadFilesResponse response) {
        onFilesLoaded(response);
    }

    public void onFilesLoaded(DevGetDownloadFilesResponse response) {

        int rtn = response.getRtn();
        // On a nonzero rtn, only the toast is shown; dismissLoading is not reached on this branch.
        if (rtn != 0) {
            presenter.view.showToast("加载错误:" + rtn);
        } else {
            List<XLDownloadFile> files = response.getFilelist();
            if (files.size() == 0) {
                presenter.view.showEmpty();
            } else {
                List<DownloadedFilesViewModel> list = CollectionUtil.newArrayList();
                for (XLDownloadFile file : files) {
                    // The presenter's device is passed to each model, which later uses it to build
                    // thumbnail URLs.
                    DownloadedFilesViewModel model = new DownloadedFilesViewModel(presenter.device, file.getPath(), file.getSize(),
                            file.getType(), file.getTime());
                    list.add(model);
                }
                presenter.view.setItems(list);

            }
            // Loading is dismissed after both the empty and the non-empty result.
            presenter.view.dismissLoading();
        }
    }
}

/*
 * Receives the device's answer to a batch delete and reports it through the owning model's
 * presenter. It logs the result code and records a statistics event labelled with the outcome.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.DeviceCallback;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.tools.stat_helper.StatEvents;

class DeleteResultCallback extends DeviceCallback {

    final LocalSearchModelImpl owner;

    DeleteResultCallback(LocalSearchModelImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public boolean onDeleteSeriesFileResult(int resultCode, XLFileRtnResult[] results) {
        XLLog.d("MineQueryDirImpl", "delSelectFile result = " + resultCode);
        // Codes 0 and 1 both count as success and show the results. 2 and any other code show a
        // message and are recorded in statistics.
        if (resultCode == 0 || resultCode == 1) {
            // Going through the presenter also hides the loading view before the per-file results
            // reach the view.
            owner.presenter.showResults(results);
            StatEvents.fileManageDeleteEvent("成功").onEvent();
        } else if (resultCode == 2) {
            // Unlike the success branch, this path uses the presenter's showMessage, which does
            // not call hideLoading.
            owner.presenter.showMessage("删除失败");
            StatEvents.fileManageDeleteEvent("失败:2").onEvent();
        } else {
            owner.presenter.showMessage("删除失败");
            StatEvents.fileManageDeleteEvent("失败:" + resultCode).onEvent();
        }

        // Returns true for every result code.
        return true;
    }
}

/*
 * Turns an SD-card reply into a user message: a nonzero rtn gives the query-error text, otherwise
 * status selects the text.
 */
package com.cyvolio.timealbum.ui.common_logic.sd_backup_status;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLSdCardResponse;

import rx.functions.Action1;

class SdStatusResponseAction implements Action1<XLSdCardResponse> {
    final SdBackupStatusPresenterImpl presenter;

    SdStatusResponseAction(SdBackupStatusPresenterImpl p) {
        presenter = p;
    }

    @Override
    public void call(XLSdCardResponse response) {
        handleResponse(response);
    }

    public void handleResponse(XLSdCardResponse response) {
        String msg = null;
        // Status is read only when rtn is 0; for example rtn 0 with status 4 shows the backed-up
        // string, while rtn 1 shows the query-error string whatever status holds.
        if (response.rtn == 0) {
            switch (response.status) {
                case 0:
                    // Strings come from the application instance, so no activity from the view is
                    // needed here.
                    msg = TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_uninsert);
                    break;
                case 1:
                    msg = TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_backuping1);
                    break;
                case 2:
                case 4:
                case 5:
                    msg = TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_backuped1);
                    break;
                case 3:
                    msg = TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_error1);
                    break;
            }
        } else {
            msg = TimeAlbumApplication.getInstance().getString(R.string.mine_sdcardstatus_queryerr1);
        }
        // unknown status codes show nothing
        if (msg != null) {
            presenter.view.showMessage(msg);
        }
        // Cleared on every reply, including ones that show nothing, so a later refresh can query
        // again.
        presenter.fetching.set(false);
        XLLog.d("SdBackupStatusPresenterImpl", "fetch complete, success:");
    }
}

/*
 * Runs when the reset stream is subscribed. It logs the start and shows the waiting message on the
 * presenter's view.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.res.Resources;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.R;
import com.cyvolio.timealbum.TimeAlbumApplication;

import rx.functions.Action0;

class ResetStartAction implements Action0 {
    final XzbResetPresenterImpl presenter;
    final Resources resources;

    ResetStartAction(XzbResetPresenterImpl resetPresenter, Resources resources) {
        this.presenter = resetPresenter;
        this.resources = resources;
    }

    @Override
    public void call() {
        XLLog.d("XzbResetPresenterImpl", "重置开始 onStart");
        presenter.view.showLoading(resources.getString(R.string.str_resetwaiting), false);
        // Marks the current device as being reset in app-wide data. showResetResult clears this
        // flag on both success and failure.
        TimeAlbumApplication.getInstance().getExtraData().setCurrentDeviceReset(true);
    }
}

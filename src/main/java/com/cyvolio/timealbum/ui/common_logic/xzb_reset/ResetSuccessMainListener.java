/*
 * Listener given with the success dialog's acknowledge label. It closes the dialog and starts
 * XZBMainActivity from the host activity.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.content.DialogInterface;

import com.cyvolio.timealbum.ui.xzbmain.XZBMainActivity;

class ResetSuccessMainListener implements DialogInterface.OnClickListener {
    final XzbResetPresenterImpl presenter;

    ResetSuccessMainListener(XzbResetPresenterImpl resetPresenter) {
        this.presenter = resetPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        XZBMainActivity.start(presenter.view.getHostActivity());
    }
}

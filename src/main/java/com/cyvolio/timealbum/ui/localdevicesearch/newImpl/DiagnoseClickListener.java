/*
 * Positive button of the link-failure dialog. It dismisses the dialog and opens the diagnose
 * screen on the current activity. It then closes the pair screen if the presenter still holds a
 * view.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.mine.diagnose.newImpl.DiagnoseNewActivity;

class DiagnoseClickListener implements DialogInterface.OnClickListener {
    final PairPresenter presenter;

    DiagnoseClickListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        DiagnoseNewActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity());
        if (presenter.view != null) {
            presenter.view.close();
        }

    }
}

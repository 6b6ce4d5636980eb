/*
 * Positive button of the account-limit dialog. It dismisses the dialog and opens the purchase web
 * page on the current activity with the "v_an_xzb_more" tag. It then closes the pair screen if the
 * presenter still holds a view.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import android.content.DialogInterface;

import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.ui.main.BuyDeviceWebViewActivity;

class BuyDeviceClickListener implements DialogInterface.OnClickListener {
    final PairPresenter presenter;

    BuyDeviceClickListener(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        BuyDeviceWebViewActivity.start(TimeAlbumApplication.getInstance().getCurrentActivity(), "v_an_xzb_more");
        if (presenter.view != null) {
            presenter.view.close();
        }
    }
}

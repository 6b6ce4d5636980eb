/*
 * Asks XZBDeviceManager to reload the user's device list, tagged "AfterPCBind". PairPresenter
 * posts it on a delay after a link.
 */
package com.cyvolio.timealbum.ui.localdevicesearch.newImpl;

import com.cyvolio.timealbum.dev.devicemanager.XZBDeviceManager;

class AfterBindRunnable implements Runnable {
    final PairPresenter presenter;

    AfterBindRunnable(PairPresenter pairPresenter) {
        presenter = pairPresenter;
    }

    @Override
    public void run() {
        XZBDeviceManager.getInstance().requestDeviceListByUser("AfterPCBind");
    }
}

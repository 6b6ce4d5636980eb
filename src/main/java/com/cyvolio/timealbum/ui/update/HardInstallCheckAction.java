/*
 * Handles the result of checking the local firmware file for a non-forced device update: a valid
 * file shows the hardware dialog, otherwise the firmware download path starts.
 */
package com.cyvolio.timealbum.ui.update;

import com.cyvolio.timealbum.dev.XLDevice;
import com.cyvolio.timealbum.net.response.QueryUpdateResponse;

import rx.functions.Action1;

class HardInstallCheckAction implements Action1<Boolean> {
    final UpdatePresenterImpl presenter;
    final XLDevice device;
    final QueryUpdateResponse response;

    HardInstallCheckAction(final UpdatePresenterImpl presenter,
                           final XLDevice device, final QueryUpdateResponse response) {
        this.device = device;
        this.response = response;
        this.presenter = presenter;
    }

    @Override
    public void call(final Boolean installValid) {
        onInstallCheck(installValid);
    }

    public void onInstallCheck(final Boolean installValid) {
        if (installValid) {
            presenter.showHardUpdateDialog(device, response);
        } else {
            // false selects the firmware branch of handleUpdateDownload, which reuses a file whose
            // MD5 already matches before falling back to a normal download.
            presenter.handleUpdateDownload(false, response);
        }
    }
}

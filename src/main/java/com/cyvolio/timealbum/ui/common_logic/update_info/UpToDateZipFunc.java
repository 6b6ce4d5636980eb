/*
 * Merges the app's and the device's up-to-date flags into one value for the update check.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

import rx.functions.Func2;

class UpToDateZipFunc implements Func2<Boolean, Boolean, Boolean> {
    final UpdateInfoModule module;

    UpToDateZipFunc(UpdateInfoModule module) {
        this.module = module;
    }

    @Override
    public Boolean call(Boolean isAppUpToDate, Boolean isDeviceUpToDate) {
        // True only when both are up to date; if either is false, the result is false.
        return isAppUpToDate && isDeviceUpToDate;
    }
}

/*
 * Zip combiner for the upgrade check. It yields true only when both the state check and the device
 * check report up to date, so true with false gives false.
 */
package com.cyvolio.timealbum.ui.common_logic.check_upgrade;

import rx.functions.Func2;

class VersionZipFunc implements Func2<Boolean, Boolean, Boolean> {

    final CheckUpgradePresenterImpl presenter;

    VersionZipFunc(CheckUpgradePresenterImpl presenter){
        this.presenter = presenter;
    }

    @Override
    public Boolean call(Boolean stateUpToDate, Boolean deviceUpToDate) {

        return bothUpToDate(stateUpToDate, deviceUpToDate);
    }

    public Boolean bothUpToDate(Boolean stateUpToDate, Boolean deviceUpToDate){
        return stateUpToDate && deviceUpToDate;
    }
}

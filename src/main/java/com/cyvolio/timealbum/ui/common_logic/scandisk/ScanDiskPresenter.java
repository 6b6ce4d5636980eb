/*
 * Holds the view and a ScanDiskModule built with this presenter. It forwards get and set requests
 * to that module unchanged and returns the module's request id, which is 0 when no device is
 * present.
 */
package com.cyvolio.timealbum.ui.common_logic.scandisk;

import com.cyvolio.timealbum.ui.mine.scandisk.IScanDiskView;

public class ScanDiskPresenter {
    private IScanDiskModule mModule;
    private IScanDiskView mView;

    public ScanDiskPresenter(IScanDiskView view) {
        mView = view;
        mModule = new ScanDiskModule(this);
    }

    public int getConfigValue(ScanDiskModule.ScanDiskRequestCallback callback) {
        return mModule.getConfigValue(callback);
    }

    public int setConfigValue(String value, ScanDiskModule.ScanDiskRequestCallback callback) {
        return mModule.setConfigValue(value, callback);
    }
}

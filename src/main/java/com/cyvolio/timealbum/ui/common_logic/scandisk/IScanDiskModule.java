/*
 * Reads or writes the scan-directory setting; each call returns a request id.
 */
package com.cyvolio.timealbum.ui.common_logic.scandisk;

public interface IScanDiskModule {
    int getConfigValue(ScanDiskModule.ScanDiskRequestCallback callback);

    int setConfigValue(String value, ScanDiskModule.ScanDiskRequestCallback callback);

}

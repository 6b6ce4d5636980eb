/*
 * Reads or writes the device's scan-dir setting, reporting through a ScanDirCallback and returning
 * a request number.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

public interface ScanDirChecker {
    int checkScanDir(ScanDirCheckerImpl.ScanDirCallback callback);

    int checkScanDirPath(String key, ScanDirCheckerImpl.ScanDirCallback callback);
}

/*
 * Entry point for scan-dir checks. It creates a ScanDirCheckerImpl bound to itself and forwards
 * both the query and the set calls to it, returning the checker's request number unchanged. The
 * ScanDiskSettingView passed in is kept in a field.
 */
package com.cyvolio.timealbum.ui.common_logic.scandir;

import com.cyvolio.timealbum.ui.mine.scandisk.ScanDiskSettingView;

public class ScanDirManager {
    private ScanDirChecker checker;
    private ScanDiskSettingView scanDiskService;

    public ScanDirManager(ScanDiskSettingView scanDiskService) {
        this.scanDiskService = scanDiskService;
        checker = new ScanDirCheckerImpl(this);
    }

    public int checkScanDir(ScanDirCheckerImpl.ScanDirCallback callback) {
        return checker.checkScanDir(callback);
    }

    public int checkScanDirPath(String key, ScanDirCheckerImpl.ScanDirCallback callback) {
        return checker.checkScanDirPath(key, callback);
    }

}

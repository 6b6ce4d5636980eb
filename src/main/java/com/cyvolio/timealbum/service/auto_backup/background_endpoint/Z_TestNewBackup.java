/*
 * Static helpers that stop and then clear one shared per-device backup instance.
 */
package com.cyvolio.timealbum.service.auto_backup.background_endpoint;

public class Z_TestNewBackup {
    private static XLAutoBackupPerDeviceImplNew backupPerDeviceImplNew;

    public static void test1BackupPerDeviceNewStart() {
    }

    public static void test1Stop() {
        if (backupPerDeviceImplNew != null) {
            backupPerDeviceImplNew.stop();
        }
    }

    /**
     * Only drops the reference and does not call stop, so call test1Stop first to halt a running
     * instance.
     */
    public static void test1Reset() {
        backupPerDeviceImplNew = null;
    }
}

/*
 * Presenter contract for fetching partitions, setting the backup partition by UUID and name, and
 * cleanup.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

public interface BackupChoosePartitionPresenter {
    void setBackupPartition(String partitionUuid, String partitionName);

    void fetchPartionList();

    void onDestroy();
}

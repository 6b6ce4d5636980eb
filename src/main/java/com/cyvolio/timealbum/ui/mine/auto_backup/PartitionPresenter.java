/*
 * Operations ChoosePartitionFragment asks of its partition presenter: load, save under a directory
 * key, and release.
 */
package com.cyvolio.timealbum.ui.mine.auto_backup;

public interface PartitionPresenter {
    void loadPartitions();

    void savePartition(String dirName, String root);

    void release();
}

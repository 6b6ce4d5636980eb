/*
 * Presenter contract for paging a device's backup files, setting their privacy, deleting them, and
 * teardown.
 */
package com.cyvolio.timealbum.ui.backup.backup_dev_content;

public interface BackupDevContentPresenter {

    void fetchFirstGroup();

    void fetchNextGroup();

    void setFileAttr(boolean isPrivate, long[] fileIds);

    void delFiles(long[] fileIds);

    void onDestroy();
}

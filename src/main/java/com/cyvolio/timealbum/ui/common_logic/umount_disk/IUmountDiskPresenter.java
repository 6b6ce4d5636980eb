/*
 * Presenter contract that triggers a disk unmount and releases its resources.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

public interface IUmountDiskPresenter {
    void unmount();

    void destroy();

}

/*
 * Contract for starting a disk ejection and for stopping one in progress.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

public interface UmountDiskPresenter {
    public void umountDisk();

    public void cancel();
}

package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * getHostActivity hosts every dialog, and onUmountDone is called once ejection is detected.
 */
public interface UmountDiskView extends LoadingHost {
    void onUmountDone();

    Activity getHostActivity();
}

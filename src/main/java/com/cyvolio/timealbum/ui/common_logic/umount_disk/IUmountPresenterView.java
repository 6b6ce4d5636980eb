/*
 * View for unmounting that is told about success and supplies its Activity context.
 */
package com.cyvolio.timealbum.ui.common_logic.umount_disk;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LTView;

public interface IUmountPresenterView extends LTView {
    void onUmountDiskSuccess();

    Activity getActivityContext();
}

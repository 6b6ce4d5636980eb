/*
 * Host for the reboot dialogs: a loading display plus the activity they attach to.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reboot;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

public interface RebootView extends LoadingHost {
    Activity getHostActivity();
}

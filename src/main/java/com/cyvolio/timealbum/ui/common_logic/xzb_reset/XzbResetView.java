package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * The Activity is used for dialogs, string resources and navigation.
 */
public interface XzbResetView extends LoadingHost {
    Activity getHostActivity();

}

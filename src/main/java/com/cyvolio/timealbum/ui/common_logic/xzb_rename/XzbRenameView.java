package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * getHostActivity() is the host for every dialog the presenter opens.
 */
public interface XzbRenameView extends LoadingHost {
    Activity getHostActivity();

    void setDeviceName(String name);
}

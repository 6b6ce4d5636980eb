package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * getActivity2() is the host for every dialog the presenter opens.
 */
public interface XzbRenameView extends LoadingHost {
    Activity getActivity2();

    void setDeviceName(String name);
}

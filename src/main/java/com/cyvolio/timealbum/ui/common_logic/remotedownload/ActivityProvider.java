/*
 * Supplies the host Activity to the remote download logic, alongside the loading and toast calls
 * inherited from LoadingHost.
 */
package com.cyvolio.timealbum.ui.common_logic.remotedownload;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * 远程下载相关功能逻辑中需要的环境
 */
public interface ActivityProvider extends LoadingHost {
    Activity getHostActivity();
}

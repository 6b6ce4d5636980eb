package com.cyvolio.timealbum.ui.remotedownload.fragment;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * 远程下载界面宿主
 */
public interface RemoteDownloadHost extends LoadingHost {
}

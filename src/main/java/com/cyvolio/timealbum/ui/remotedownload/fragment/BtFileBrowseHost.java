/*
 * Contract for the host of the BT browse fragment: it returns that fragment, closes itself,
 * supplies a Context and shows loading UI.
 */
package com.cyvolio.timealbum.ui.remotedownload.fragment;

import android.content.Context;

import com.cyvolio.timealbum.ui.LoadingHost;

public interface BtFileBrowseHost extends LoadingHost {
    BTFileBrowseFragment getBtFileFragment();

    void finish();

    Context getHostContext();
}

package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

import android.app.Activity;

import com.cyvolio.timealbum.ui.LoadingHost;

/**
 * View for the delete flow. getHostActivity supplies the host for the dialogs.
 */
public interface DeleteView extends LoadingHost{
    void onDeleteResult(boolean isSuccess);

    Activity getHostActivity();
}

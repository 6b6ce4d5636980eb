/*
 * View callbacks for the bind setting; loading and toast methods come from LoadingHost.
 */
package com.cyvolio.timealbum.ui.common_logic.bind_setting;

import com.cyvolio.timealbum.ui.LoadingHost;

public interface BindSettingView extends LoadingHost {
    void onBindAuthLoaded(boolean globeAuthStatus);
}

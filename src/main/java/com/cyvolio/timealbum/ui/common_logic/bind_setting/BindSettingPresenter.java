/*
 * Presenter contract for reading and setting a bind authorization flag.
 */
package com.cyvolio.timealbum.ui.common_logic.bind_setting;

public interface BindSettingPresenter {
    void onDestroy();

    void setBindAuth(boolean globeAuthStatus);

    void loadBindAuth();
}

/*
 * Contract the controller uses to drive checks and event registration.
 */
package com.cyvolio.timealbum.ui.common_logic.update_info;

public interface UpdateInfoPresenter {
    void register();

    void unregister();

    void fetchUpdateInfo();
}

/*
 * Contract for the device rename flow: opening the rename dialog and releasing the event-bus
 * subscription.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_rename;

public interface XzbRenamePresenter {

    void unregister();

    void showRenameDialog();

}

/*
 * Contract for a device-delete flow and its event-bus cleanup.
 */
package com.cyvolio.timealbum.ui.common_logic.delete_xzb;

public interface DeletePresenter {
    void unregister();

    void onDeleteClick();
}

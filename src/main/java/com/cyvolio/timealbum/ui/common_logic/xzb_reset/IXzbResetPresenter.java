/*
 * Single action for resetting a device through its presenter.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

public interface IXzbResetPresenter {
    void reset();
}

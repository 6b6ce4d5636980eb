/*
 * Contract for the device reset flow, which begins with a single startReset call.
 */
package com.cyvolio.timealbum.ui.common_logic.xzb_reset;

public interface XzbResetPresenter {
    void startReset();
}

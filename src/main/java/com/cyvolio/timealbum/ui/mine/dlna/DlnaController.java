/*
 * Sends a DLNA request for a mode and reports the outcome through the given callback.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

public interface DlnaController {
    public void sendDlnaRequest(DlnaSettingActivity.DlnaSettingCallback callback, int mode);
}

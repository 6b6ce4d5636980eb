/*
 * Thin layer between the settings screen and the controller: it creates a DlnaControllerImpl and
 * forwards each mode and callback to it.
 */
package com.cyvolio.timealbum.ui.mine.dlna;

public class DlnaPresenter {

    private static final String TAG = DlnaPresenter.class.getSimpleName();

    private DlnaView view;
    private DlnaControllerImpl controller;

    public DlnaPresenter(DlnaView view) {
        this.view = view;
        this.controller = new DlnaControllerImpl(this);
    }

    /**
     * Mode 0 closes, 1 opens and 2 queries, as the screen defines.
     */
    public void requestDlnaState(DlnaSettingActivity.DlnaSettingCallback callback, int mode) {
        controller.sendDlnaRequest(callback,mode);
    }
}

/*
 * Declares what a local search view offers its presenter: showing delete results, tips and errors,
 * and showing, hiding or reacting to the cancelling of a loading dialog.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

public interface ILocalSearchView {
    void handleDelResult(XLFileRtnResult[] result);
    void hideLoading();
    void showTips(int strId);
    void showTips(String msg);
    void showError(String msg);
    void showLoading(int msgId, boolean cancelable);
    void setLoadingDialogCancelListener(DialogInterface.OnCancelListener listener);
}

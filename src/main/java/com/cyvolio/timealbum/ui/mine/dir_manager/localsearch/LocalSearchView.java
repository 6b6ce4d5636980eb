/*
 * Screen operations the presenter drives: loading and progress indicators, messages and toasts,
 * and the per-file results of a delete.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager.localsearch;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;

public interface LocalSearchView {

    void showCancelableLoading(DialogInterface.OnCancelListener listener);

    void showLoading(String loadingMsg);

    void hideLoading();

    void showMessage(final String msg);

    void showToast(final int resId);

    void showResults(XLFileRtnResult[] results);

    void showProgress(int resId, boolean indeterminate);

}

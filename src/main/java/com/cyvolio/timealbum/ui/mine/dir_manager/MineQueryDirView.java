/*
 * Declares the UI operations the presenter drives: results and errors for each request, tips given
 * as text or as a resource id, and a loading dialog whose cancelability and cancel listener the
 * presenter controls.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

public interface MineQueryDirView {
    void showError(String tips);

    void handleUSBInfoResult(XLUSBInfoResponse xlusbInfoResponse);

    void handleResult(XLDirChildren dirChildren, String gotoPath, String fileName);

    void handleDelResult(XLFileRtnResult[] result);

    void handleFileAttrExResult(XLFileRtnResult[] result);

    void handleFileCntResult(XLFileCntRtnResult[] result);

    void handleFileCntError();

    void showTips(String tips);

    /**
     * Takes a string resource id, as used by the presenter's cancel listener.
     */
    void showTips(int ResId);

    void hideLoading();

    /**
     * The presenter passes true only for attribute changes and downloads.
     */
    void showLoading(int resId, boolean cancelable);

    /**
     * The presenter passes null to remove a listener after it has fired.
     */
    void setLoadingDialogCancelListener(DialogInterface.OnCancelListener cancelListener);

    void enableMoreMenuBtn(boolean enable);
}

/*
 * The view contract that FileManagerPresenter drives. It covers loading and tip control, including
 * the cancelable flag and cancel listener, and the display of USB info, directory children, file
 * lists, counts, the current path and the empty state.
 */
package com.cyvolio.timealbum.ui.mine.dir_manager;

import android.content.DialogInterface;

import com.cyvolio.timealbum.dev.XLDirChildren;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;

public interface FileManagerView {
    /**
     * The presenter passes true for attribute changes and file loading, and false for deleting and
     * counting.
     */
    void showTipLoading(int messageResId, boolean isCancelable);

    void showMessage(String message);

    void showUsbInfo(XLUSBInfoResponse usbInfoResponse);

    void showChildren(XLDirChildren dirChildren, String path, String pathType);

    void setLoading(boolean isLoading);

    void showCounts(XLFileCntRtnResult[] cntRtnResult);

    void showFiles(XLFileRtnResult[] rtnResults);

    void showTip(int tipId);

    /**
     * The presenter passes null here to remove the listener it set for attribute changes.
     */
    void setCancelListener(DialogInterface.OnCancelListener cancelListener);

    void appendFiles(XLFileRtnResult[] rtnResults);

    void showPath(String path);

    void showNoFiles();

    void dismissLoading2();

}

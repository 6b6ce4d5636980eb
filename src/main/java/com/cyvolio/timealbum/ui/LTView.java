/*
 * View contract for showing toast text and for showing or hiding a waiting dialog; showing returns
 * the LoadingDialog.
 */
package com.cyvolio.timealbum.ui;

import com.cyvolio.timealbum.ui.dialog.LoadingDialog;

/**
 * LT框架的View接口定义
 */
public interface LTView {
    public void showToast(String text);

    public LoadingDialog showWaitingDialog(String dialogTitle, boolean cancelable);

    public void hideWaitingDialog();

}

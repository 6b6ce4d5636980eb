/*
 * Lets code show or dismiss a loading dialog and post toasts through the screen implementing it.
 */
package com.cyvolio.timealbum.ui;

import com.cyvolio.timealbum.ui.dialog.LoadingDialog;

public interface LoadingHost {

    public LoadingDialog showLoading(String loadingMessage, boolean cancelable);

    public void showToast(String text);

    public void dismissLoading();
}

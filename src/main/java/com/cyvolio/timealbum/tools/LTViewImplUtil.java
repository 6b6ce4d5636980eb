/*
 * Implements the view interface for an Activity by keeping one loading dialog and one toast.
 * Repeated calls reuse them, so dialogs and toasts don't stack up.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.timealbum.ui.LTView;
import com.cyvolio.timealbum.ui.dialog.LoadingDialog;

public class LTViewImplUtil implements LTView {

    private Activity activity;

    private LoadingDialog loadingDialog;
    private Toast mToast;

    public LTViewImplUtil(Activity activity) {
        this.activity = activity;
    }

    @Override
    public LoadingDialog showWaitingDialog(String msg, boolean cancelable) {
        // Reuses the dialog while one exists, so a second call only changes its message and
        // cancelable flag.
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingMessage(msg);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
        loadingDialog.startLoading();
        return loadingDialog;
    }

    @Override
    public void hideWaitingDialog() {
        // Only a dialog that is still showing is dismissed and dropped. One that was already
        // closed, for example by cancel, stays referenced and is reused by the next show.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public boolean isWaitingDialogShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public void showToast(final String text) {
        // Null or empty text is ignored.
        if (!TextUtils.isEmpty(text)) {
            // Reusing one Toast replaces the text on screen in place of queuing a new toast per
            // call.
            if (mToast == null) {
                mToast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
            } else {
                mToast.setText(text);
                mToast.setDuration(Toast.LENGTH_LONG);
            }
            mToast.show();
        }
    }

}
